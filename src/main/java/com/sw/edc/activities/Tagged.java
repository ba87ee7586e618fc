/*
 * Declares no methods; implementing it only tags a class with this type.
 */
package com.sw.edc.activities;

public interface Tagged {
}
