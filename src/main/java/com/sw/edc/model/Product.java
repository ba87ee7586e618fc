/*
 * Models a product with an index, name, type, url, price, relative size and a hideLable text. It
 * has three parsers and one writer. parseList and parseListFromString read hideLable, so they
 * round-trip with toJsonArray. parse does not read hideLable and reads the sizes as integers.
 */
package com.sw.edc.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product implements Serializable{

	public final static String indexKey = "index";
	public final static String typeKey = "type";
	public final static String nameKey = "name";
	public final static String thumbnailKey = "thumbnail";
	public final static String urlKey = "url";
	public final static String priceKey = "price";
	public final static String relatedWidthKey = "relatedWidth";
	public final static String relatedHeightKey = "relatedHeight";
	public final static String hideLableKey = "hideLable";
	private final static String TAG = Product.class.getSimpleName();
	/**
	 * These defaults only hold for products built with new. All three parsers overwrite them, so a
	 * missing relatedWidth becomes 0 in parse and parseList, or NaN in parseListFromString, not 100.
	 */
	private int index = 0;
	private String type;
	private String name;
	private String thumbnail;
	private String url;
	private long price = 0;
	private double relatedWidth = 100;
	private double relatedHeight = 100;
	private String hideLable;

	public String getHideLable() {
		return hideLable;
	}

	/**
	 * 是否隐藏label
	 * @param hideLable
	 */
	public void setHideLable(String hideLable) {
		this.hideLable = hideLable;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getPrice() {
		return price;
	}

	/**
	 * The parameter is a boxed Long, so passing null throws NullPointerException on unboxing; the
	 * parsers here always pass a primitive from optLong.
	 */
	public void setPrice(Long price) {
		this.price = price;
	}

	public double getRelatedWidth() {
		return relatedWidth;
	}

	public void setRelatedWidth(double relatedWidth) {
		this.relatedWidth = relatedWidth;
	}

	public double getRelatedHeight() {
		return relatedHeight;
	}

	public void setRelatedHeight(double relatedHeight) {
		this.relatedHeight = relatedHeight;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	/**
	 * relatedWidth and relatedHeight go through optInt, so 12.7 becomes 12. hideLable is never
	 * read here and stays null.
	 */
	public static Product parse(JSONObject data) {
		Product product = new Product();
		product.index =  data.optInt(indexKey);
		product.name = data.optString(nameKey);
		product.thumbnail = data.optString(thumbnailKey);
		product.type = data.optString(typeKey);
		product.url = data.optString(urlKey);
		product.price = data.optLong(priceKey);
		product.relatedWidth = data.optInt(relatedWidthKey);
		product.relatedHeight = data.optInt(relatedHeightKey);
		return product;
	}

	/**
	 * Each element has its own try, so a non-object element is skipped and later elements still
	 * parse.
	 */
	public static List<Product> parseList(JSONArray data) {
		List<Product> products = new ArrayList<Product>();
		for (int i = 0; i < data.length(); i++) {
			try {
				JSONObject single = data.getJSONObject(i);
				Product product = new Product();
				product.setIndex(single.optInt(indexKey));
				product.setName(single.optString(nameKey));
				product.setType(single.optString(typeKey));
				product.setThumbnail(single.optString(thumbnailKey));
				product.setUrl(single.optString(urlKey));
				product.setPrice(single.optLong(priceKey));
				// The explicit 0 fallback means a missing size gives 0 rather than NaN.
				product.setRelatedWidth(single.optDouble(relatedWidthKey, 0));
				product.setRelatedHeight(single.optDouble(relatedHeightKey, 0));
				product.setHideLable(single.optString(hideLableKey));
				products.add(product);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return products;
	}
	/**
	 * A null list throws NullPointerException. Any JSONException ends the loop, and the array is
	 * returned holding only the products written before it.
	 */
	public static JSONArray toJsonArray(List<Product> products){
	  JSONArray jsonArray=new JSONArray();
	  try {
  	  for(Product product:products){
  	    JSONObject jsonObject=new JSONObject();
  	    jsonObject.put(Product.indexKey, product.getIndex());
  	    jsonObject.put(Product.typeKey, product.getType());
  	    jsonObject.put(Product.nameKey, product.getName());
  	    jsonObject.put(Product.thumbnailKey, product.getThumbnail());
  	    jsonObject.put(Product.urlKey, product.getUrl());
  	    jsonObject.put(Product.priceKey, product.getPrice());
  	    // put with a double throws JSONException for NaN, so a product from parseListFromString
  	    // that had no relatedWidth stops the export at that product.
  	    jsonObject.put(Product.relatedWidthKey, product.getRelatedWidth());
  	    jsonObject.put(Product.relatedHeightKey, product.getRelatedHeight());
  	    // JSONObject.put with a null value removes the key, so a null hideLable or type is simply
  	    // left out of the output.
  	    jsonObject.put(Product.hideLableKey, product.getHideLable());
  	    jsonArray.put(jsonObject);
  	  }
  	  
	  } catch (JSONException e) {
     e.printStackTrace();
   }
	  return jsonArray;
	}
	/**
	 * data must be the text of a JSON array, not an object. A parse error, or a non-object
	 * element, ends the loop, and the products already read are kept.
	 */
	public static List<Product> parseListFromString(String data){
	  List<Product> products=new ArrayList<Product>();
	  try {
                JSONArray jsonArray=new JSONArray(data);
                for(int i=0;i<jsonArray.length();i++){
                  Product product=new Product();
                  JSONObject single=jsonArray.getJSONObject(i);
                  product.setName(single.optString(Product.nameKey));
                  product.setThumbnail(single.optString(Product.thumbnailKey));
                  product.setIndex(single.optInt(Product.indexKey));
                  product.setType(single.optString(Product.typeKey));
                  product.setPrice(single.optLong(Product.priceKey));
                  product.setUrl(single.optString( Product.urlKey));
                  // Without a fallback, optDouble returns NaN for a missing size.
                  product.setRelatedHeight(single.optDouble( Product.relatedHeightKey));
                  product.setRelatedWidth(single.optDouble(Product.relatedWidthKey));
                  product.setHideLable(single.optString(Product.hideLableKey));
                  products.add(product);
                }
              } catch (JSONException e) {
                e.printStackTrace();
             }
             return products;
	}
}
