/*
 * Turns CSS-like text into qualifiers: a regex finds each `labels { body }` rule, the body becomes
 * one CSSStyleBlock of attributes, and that block is attached to each comma-separated label.
 * Labels with the same qualifier identifier share one Qualifier across the input, and the public
 * methods only wrap their source in a Scanner for parseScanner.
 */
package com.valrabex.cssengine;

import com.valrabex.cssengine.style.CSSQualifierIdentifier;
import com.valrabex.cssengine.style.CSSQualifierParams;
import com.valrabex.cssengine.style.Qualifier;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CSSParser {

	private static final String attributeLineReplacePatternStr = "/\\*.*?\\*/";
	private static final String attributeLineSplitPattern = "\\s*\\;\\s*";
	private static final String attributePartsSplitPattern = "\\s*\\:\\s*";
	private static final String blankStr = "";
	private static final String labelMatch = "[\\w,.#\\-\\=\"\\:\\x0b\\x20\\(\\)\\[\\]\\r\\n]+";
	/**
	 * Group 1 is the label list, which needs whitespace before the brace; group 2 is the body,
	 * which ends at the first closing brace, so bodies can't nest braces.
	 */
	private static final String blockPatternStr = "\\s*(" + labelMatch + ")\\s+\\{([^\\}]*?)\\}";
	private static final String qualifierSplitPattern = "\\s*,\\s*";
	private static final String scannerDelimiter = "\\A";
	private static final Pattern spaceCharsReplacePattern = Pattern.compile("\\s");
	private static final Pattern attributeLineReplacePattern = Pattern.compile(attributeLineReplacePatternStr, Pattern.DOTALL);
	private static final String spaceCharsReplacePatternStr = "\\s";
	
	private static void parseAttribute(String str, CSSStyleBlock block) {
		// For "color : red" this gives ["color", "red"]; only the text up to a second colon
		// becomes the value, and a line with no colon gets an empty value.
		final String[] parts = str.split(attributePartsSplitPattern);
		
		final String attributeName = spaceCharsReplacePattern.matcher(parts[0]).replaceAll(blankStr);
		final String attributeValue = parts.length > 1 ? parts[1] : blankStr;
		
		final ICSSAttribute attribute = CSSAttributeFactory.createAttribute(attributeName);
		
		if (attribute != null) {
			attribute.setupValue(attributeValue);
			block.addAttribute(attribute);
		}
	}
	
	private static void parseBlock(HashMap<CSSQualifierIdentifier, Qualifier> 
			qualifierParams, String[] labels, String[] attributeLines) {
		// One block is shared by every label of the rule, so "a, b {...}" gives both qualifiers
		// the same attribute objects.
		final CSSStyleBlock block = new CSSStyleBlock();
		
		for (String line : attributeLines) {
			parseAttribute(line, block);
		}
		
		for (String label : labels) {
			final String lbl = spaceCharsReplacePattern.matcher(label).replaceAll(blankStr);
			final CSSQualifierParams params = CSSQualifierParams.parse(lbl);
			
			// A selector met again in later rules gathers all its blocks in one Qualifier, which
			// is named after its first label.
			Qualifier qualifier = qualifierParams.get(params.identifier);
			
			if (qualifier == null) {
				qualifier = new Qualifier(lbl);
				qualifierParams.put(params.identifier, qualifier);
			}
			
			qualifier.addAttributes(params.state, block);
		}
	}
	
	public static Collection<Qualifier> parseFile(File file) throws IOException {
		return parseScanner(new Scanner(file));
	}
	
	protected static Collection<Qualifier> parseScanner(Scanner scanner) {
		if (scanner != null) {
			// The \A delimiter returns the whole input as one token; empty input yields blank text
			// and no rules.
			final String str = scanner.useDelimiter(scannerDelimiter).hasNext() ? scanner.next() : blankStr;
			
			final String blockPatternStr = CSSParser.blockPatternStr;
			
			final Matcher matcher = Pattern.compile(blockPatternStr).matcher(str);
			
			final HashMap<CSSQualifierIdentifier, Qualifier> qualifierParams = 
					new HashMap<CSSQualifierIdentifier, Qualifier>();

			String[] blocks;
			String[] attributes;

			while (matcher.find()) {
				blocks = matcher.group(1).split(qualifierSplitPattern);

				// Comments are removed before splitting on semicolons, so a semicolon inside a
				// comment can't cut a line.
				attributes = attributeLineReplacePattern.matcher(matcher.group(2))
						.replaceAll(blankStr).split(attributeLineSplitPattern);

				CSSParser.parseBlock(qualifierParams, blocks, attributes);
			}
			
			return qualifierParams.values();
		}
		
		return Collections.emptyList();
	}

	public static Collection<Qualifier> parseStream(InputStream inputStream) {
		return parseScanner(new Scanner(inputStream));
	}

	public static Collection<Qualifier> parseText(String text) {
		return parseScanner(new Scanner(text));
	}

}
