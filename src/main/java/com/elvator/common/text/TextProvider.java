/*
 * Declares one accessor that returns a label string.
 */
package com.elvator.common.text;

public interface TextProvider {
	String getLabel();
}
