/*
 * Plain holder that pairs a name with a list of HeroItem entries; nothing in this class fills
 * them, so both stay null until the setters run.
 */
package com.sw.edc.model;

import java.util.List;

public class Category {
    private String name;

    private List<HeroItem> items;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<HeroItem> getItems() {
		return items;
	}

	public void setItems(List<HeroItem> items) {
		this.items = items;
	}
}
