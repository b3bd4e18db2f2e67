/*
 * Declares a class with no members beyond the implicit default constructor.
 */
package com.zentera.secooseller.widget;

public class CustomSizeImageView {
}
