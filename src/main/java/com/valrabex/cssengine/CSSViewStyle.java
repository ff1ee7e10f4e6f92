package com.valrabex.cssengine;

import android.text.TextUtils;

import com.valrabex.cssengine.style.CSSQualifierIdentifier;
import com.valrabex.cssengine.style.CSSSelector;
import com.valrabex.cssengine.style.CSSStyle;
import com.valrabex.cssengine.style.Qualifier;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Данный класс предназначен для помощи в построении целого CSS стиля на основании квалифаеров. Основное 
 * его преиумщество в том что он помогает определять последовательность применения сложных стилей, в случае
 * если один квалификатор не полностью переопределяет другой.
 *
 */
public class CSSViewStyle {

    private CSSEngine cssEngine;
    private Qualifier id;
    private final Map<CSSQualifierIdentifier, Qualifier> classQualifiers;
	private final Map<CSSQualifierIdentifier, Qualifier> typeQualifiers;

	public CSSViewStyle(CSSEngine cssEngine) {
        this.cssEngine = cssEngine;
        classQualifiers = new LinkedHashMap<CSSQualifierIdentifier, Qualifier>();
		typeQualifiers = new LinkedHashMap<CSSQualifierIdentifier, Qualifier>();
	}

    private void addQualifier(Qualifier qualifier) {
        // A selector other than TYPE, CLASS or ID is ignored.
        switch (qualifier.identifier.selector) {
			case TYPE: {
				addQualifier(typeQualifiers, qualifier);
				break;
			}
			case CLASS: {
                addQualifier(classQualifiers, qualifier);
                break;
            }
			case ID: { 
				// Only one ID qualifier is kept; later IDs are merged into the first.
				if (id == null) {
					id = qualifier;
				} else {
                    id.inherit(qualifier);
                }
                break;
            }
        }
    }

    private void addQualifier(Map<CSSQualifierIdentifier, Qualifier> qualifiers, Qualifier qualifier) {
        if (qualifier != null) {
            Qualifier current = qualifiers.get(qualifier.identifier);

            if (current == null) {
				// A copy is stored so inheriting into it leaves the passed qualifier unchanged.
				current = new Qualifier(qualifier);
                qualifiers.put(current.identifier, current);
            } else {
				current.inherit(qualifier);
			}
        }
    }

    /**
     * Добавляет квалифаер. Он будет добавлен в соотвестсвии с его типом селектора
     * @param qualifier квалификатор
     */
    public void addQualifier(String qualifier) {
        if (!TextUtils.isEmpty(qualifier)) {
            addQualifier(new Qualifier(qualifier));
        }
    }

    /**
     * Генерирует стиль из всех данных об аттрибутах которые есть у данного стиля
     */
    public void fillStyle(CSSStyle cssStyle) {
        if (cssStyle == null) return;

        // Order sets precedence: type, then class, then id, so later fills can override earlier
        // ones; class qualifiers keep insertion order.
        for (Qualifier classQualifier : typeQualifiers.values()) {
            classQualifier.fillStyle(cssStyle);
        }
		
        for (Qualifier classQualifier : classQualifiers.values()) {
            classQualifier.fillStyle(cssStyle);
        }

        if (id != null) {
            this.id.fillStyle(cssStyle);
        }
    }

    public void update() {
		for (Qualifier qualifier : typeQualifiers.values()) {
			// Pulls the engine's parsed attributes into each qualifier; cssEngine must not be null
			// here.
			qualifier.inherit(cssEngine.getQualifier(qualifier.identifier));
		}
		
        for (Qualifier qualifier : classQualifiers.values()) {
            qualifier.inherit(cssEngine.getQualifier(qualifier.identifier));
        }

        if (id != null) {
            id.inherit(cssEngine.getQualifier(id.identifier));
        }
    }

}
