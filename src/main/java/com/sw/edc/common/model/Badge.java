/*
 * Declares an empty model class with no fields or methods.
 */
package com.sw.edc.common.model;

public class Badge {
}
