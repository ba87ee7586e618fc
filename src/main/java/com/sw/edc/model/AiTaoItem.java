/*
 * Holds one shopping item and builds lists of them from two JSON reply shapes. parseAiTaoItems
 * reads the aitaobao_item array and fills nick, open id, picture, price and title. parseJdItems
 * reads the jd_item array, stores each wareid in the openIid field and leaves nick null. Neither
 * throws on bad input: parse errors are printed and the list returned is empty.
 */
package com.sw.edc.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AiTaoItem {

    private String nick;
    private String openIid;
    private String picUrl;
    /**
     * Read with optLong, so a fractional price in the JSON is cut to a whole number; 12.9 becomes
     * 12.
     */
    private long   price;
    private String title;

    
    public static final String KEY_NICK     = "nick";
    public static final String KEY_OPEN_IID = "open_iid";
    public static final String KEY_PIC_URL  = "pic_url";
    public static final String KEY_PRICE    = "price";
    public static final String KEY_TITLE    = "title";
    /**
     * Used only by parseJdItems, whose elements carry wareid where the other format has open_iid.
     */
    public static final String KEY_WAREID   = "wareid";
    
    public String getNick() {
        return nick;
    }
    public void setNick(String nick) {
        this.nick = nick;
    }
    public String getOpenIid() {
        return openIid;
    }
    public void setOpenIid(String openIid) {
        this.openIid = openIid;
    }
    public String getPicUrl() {
        return picUrl;
    }
    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
    public long getPrice() {
        return price;
    }
    public void setPrice(long price) {
        this.price = price;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    @Override
    public String toString() {
        return "AiTaoModel{" +
                "nick='" + nick + '\'' +
                ", open_iid='" + openIid + '\'' +
                ", pic_url='" + picUrl + '\'' +
                ", price=" + price +
                ", title='" + title + '\'' +
                '}';
    }
    
    /**
     * Reads the "aitaobao_item" array. Fields absent from an element come back as empty strings,
     * or 0 for price. Text that is not valid JSON, or a reply without the array, is logged and yields
     * an empty list.
     */
    public static List<AiTaoItem> parseAiTaoItems(String reponse){
        List<AiTaoItem> items = new ArrayList<AiTaoItem>();
        try {
            JSONObject  root = new JSONObject(reponse);
            JSONArray jitems = root.getJSONArray("aitaobao_item");
            for(int i = 0; i < jitems.length(); i++) {
                AiTaoItem item = new AiTaoItem();
                JSONObject jitem = jitems.optJSONObject(i);
                item.setNick(jitem.optString(KEY_NICK));
                item.setOpenIid(jitem.optString(KEY_OPEN_IID));
                item.setPicUrl(jitem.optString(KEY_PIC_URL));
                item.setPrice(jitem.optLong(KEY_PRICE));
                item.setTitle(jitem.optString(KEY_TITLE));
                items.add(item);
            } 
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }
    
    /**
     * Follows the same steps as parseAiTaoItems over the jd_item array. Text that is not JSON, or
     * that lacks the array, is printed and yields an empty list. Missing fields read as empty
     * strings, or as 0 for price.
     */
    public static List<AiTaoItem> parseJdItems(String reponse){
        List<AiTaoItem> items = new ArrayList<AiTaoItem>();
        try {
            JSONObject  root = new JSONObject(reponse);
            JSONArray jitems = root.getJSONArray("jd_item");
            for(int i = 0; i < jitems.length(); i++) {
                AiTaoItem item = new AiTaoItem();
                JSONObject jitem = jitems.optJSONObject(i);
                // The ware id goes into openIid, so callers read the item id of both formats
                // through getOpenIid.
                item.setOpenIid(jitem.optString(KEY_WAREID));
                item.setPicUrl(jitem.optString(KEY_PIC_URL));
                item.setPrice(jitem.optLong(KEY_PRICE));
                // No nick is read for this format, so getNick returns null for these items.
                item.setTitle(jitem.optString(KEY_TITLE));
                items.add(item);
            } 
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }
}
