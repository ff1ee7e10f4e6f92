/*
 * A selector identifier paired with style blocks keyed by state name. The name constructor parses
 * the qualifier and opens one empty block for its state. inherit and addAttributes merge more
 * attributes in, and fillStyle finally pushes each state's block into a CSSStyle. getStyleBlock
 * always returns a freshly built block, so callers never receive a stored block.
 */
package com.valrabex.cssengine.style;

import com.valrabex.cssengine.CSSStyleBlock;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Qualifier
{
    public final CSSQualifierIdentifier identifier;
    private final Map<String, CSSStyleBlock> states;

    public Qualifier(String qualifierName)
    {
        // Capacity 2 with load factor 1 suits the usual one or two states.
        states     = new HashMap<String, CSSStyleBlock>(2, 1);
        CSSQualifierParams params = CSSQualifierParams.parse(qualifierName);
        identifier = params.identifier;

        CSSStyleBlock block = new CSSStyleBlock();

        states.put(params.state, block);
    }

    public Qualifier(Qualifier qualifier)
    {
        if(qualifier == null)
        {
            this.states = new HashMap<String, CSSStyleBlock>();
            identifier  = new CSSQualifierIdentifier("", CSSSelector.TYPE);
        }
        else
        {
            // The blocks are copied too, so merging into this copy leaves the source unchanged.
            this.states = new HashMap<String, CSSStyleBlock>();
            for (String state : qualifier.states.keySet()) {
                this.states.put(state, qualifier.getStyleBlock(state));
            }
            this.identifier = new CSSQualifierIdentifier(qualifier.identifier);
        }
    }

    /**
     * States missing here receive a fresh copy of the other qualifier's block; states present here
     * have the other's stored block merged into their own; a null argument changes nothing.
     */
    public void inherit(Qualifier qualifier)
    {
        if(qualifier != null)
        {
            Set<String> set = qualifier.states.keySet();

            for(String state : set)
            {
                CSSStyleBlock block = states.get(state);

                if(block == null)
                {
                    states.put(state, qualifier.getStyleBlock(state));
                }
                else
                {
                    block.addAttributesFromBlock(qualifier.states.get(state));
                }
            }
        }
    }

    /**
     * Never returns null: an unknown state gives an empty block, and a known one gives a new block
     * filled from the stored one.
     */
    public CSSStyleBlock getStyleBlock(String state)
    {
        CSSStyleBlock block = new CSSStyleBlock();

        CSSStyleBlock result = states.get(state);

        if(result != null)
        {
            block.addAttributesFromBlock(result);
        }

        return block;
    }

    /**
     * A block is created for a new state, and setupBackground runs after every merge so it sees
     * the combined attributes.
     */
    public void addAttributes(String state, CSSStyleBlock addStyle)
    {
        CSSStyleBlock block = states.get(state);

        if(block == null)
        {
            block = new CSSStyleBlock();
            states.put(state, block);
        }
        block.addAttributesFromBlock(addStyle);
        block.setupBackground();
    }

    /**
     * A null style is ignored; states are applied in HashMap order.
     */
    public void fillStyle(CSSStyle style)
    {
        if(style != null)
        {
            Set<String> set = states.keySet();

            for (String state : set)
            {
                CSSStyleBlock block = states.get(state);
                block.apply(state, style);
            }
        }
    }
}
