/*
 * Empty model class with no fields or methods, so instances carry no data.
 */
package com.sw.edc.model;

public class HeroItem {
}
