/*
 * A floating product card dialog placed near a tapped anchor. onCreateDialog reads the name, the
 * anchor y and a Product from the arguments, turns fixed dp sizes into pixels, inflates the
 * layout, binds the product and then positions the window. When the product has a URL, tapping the
 * card opens it either through the trade SDK's item page or through a web view page, depending on
 * the product type. Without a URL, a search link opens the goods search screen instead. The
 * fragment registers on the shared event bus in onCreate and unregisters in onDestroy.
 */
package com.sw.edc.views.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.facebook.drawee.view.SimpleDraweeView;
import com.kepler.jd.login.KeplerApiManager;
import com.sw.edc.R;
import com.sw.edc.activities.GoodsActivity_;
import com.sw.edc.common.ClientHolder;
import com.sw.edc.model.Product;
import com.sw.edc.utils.AppConfig;
import com.sw.edc.utils.DensityUtils;
import com.sw.edc.utils.ImageUrlUtil;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.TrackingEvents;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsLabelDialog extends DialogFragment {

	public final static String ARG_NAME = "name";
	public final static String ARG_HEIGHT = "height";
	public final static String ARG_GOODS = "goods";
	
	/**
	 * Product type values checked in the card's click handler. ARG_BC opens an item page by id,
	 * and ARG_JD opens a web view from a JSON with a sku.
	 */
	public final static String ARG_JD = "jd";
	public final static String ARG_BC = "bc";

	private final String tag = GoodsLabelDialog.class.getSimpleName();

	private final int POSITION_BELOW = 0;
	private final int POSITION_ABOVE = 1;
	
	private Dialog dialog;
	private RelativeLayout rootLayout;
	private RelativeLayout contentLayout;
	private SimpleDraweeView picture;
	private TextView nameText;
	private TextView priceText;
	private TextView buyText;
	private TextView noGoodsText;
	private TextView searchText;
	
	private String goodsName;
	private int anchorHeight;
	/**
	 * Stays -1 until adjustPosition sets one of the two constants.
	 */
	private int popupPosition = -1;
	private String extraText = "";
	private int dialogHeight = 0;
	private int titleBarHeight = 0;
	private int contentHeight = 0;
	private Product goods;

	public static GoodsLabelDialog newInstance() {
		return new GoodsLabelDialog();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ClientHolder.getBus().register(this);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		goodsName = "";
		anchorHeight = 0;
		if (getArguments() != null) {
			goodsName = getArguments().getString(ARG_NAME);
			anchorHeight = getArguments().getInt(ARG_HEIGHT);
			// goods stays null when there are no arguments, and then the card keeps only the
			// inflated layout's defaults.
			goods = (Product) getArguments().getSerializable(ARG_GOODS);
		}
		// These pixel sizes must be set before initViews, because bindViews uses contentHeight for
		// the thumbnail request and adjustPosition uses the other two.
		dialogHeight = DensityUtils.dip2px(getActivity(), 118);
		titleBarHeight = DensityUtils.dip2px(getActivity(), 48);
		contentHeight = DensityUtils.dip2px(getActivity(), 80);
		dialog = new Dialog(getActivity(), R.style.MyDialog);
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_goods_label, null);
		dialog.setContentView(view);
		// Views are bound before adjustPosition because updateBackground uses rootLayout and
		// contentLayout.
		initViews();
		adjustPosition(dialog, anchorHeight);
		return dialog;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ClientHolder.getBus().unregister(this);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	private void initViews() {
		bindViews();
	}

	private void bindViews() {
		rootLayout = (RelativeLayout) dialog.findViewById(R.id.rlMain);
		contentLayout = (RelativeLayout) dialog.findViewById(R.id.rlContent);
		picture = (SimpleDraweeView) dialog.findViewById(R.id.sdvPic);
		nameText = (TextView) dialog.findViewById(R.id.tvName);
		priceText = (TextView) dialog.findViewById(R.id.tvPrice);
		buyText = (TextView) dialog.findViewById(R.id.tvBuy);
		noGoodsText = (TextView) dialog.findViewById(R.id.tvNoGoodsTip);
		searchText = (TextView) dialog.findViewById(R.id.tvSearch);
		
		if (goods != null) {
			// The thumbnail is requested as a square with contentHeight on each side, to fit the
			// 80dp content row.
			Uri uri = Uri.parse(ImageUrlUtil.buildThumbnailUrl(goods.getThumbnail(), contentHeight, contentHeight));
			picture.setImageURI(uri);
			nameText.setText(goods.getName());
			// A non-empty URL marks a product that can be bought, and the whole card becomes the
			// click target.
			if (!TextUtils.isEmpty(goods.getUrl())) {
				priceText.setText(String.format(getString(R.string.goods_label_price), goods.getPrice()));
				rootLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (ARG_BC.equals(goods.getType())) {
							openTaobaoItem(goods.getUrl());
						} else if (ARG_JD.equals(goods.getType())) {
							String param = null;
							try {
								// Builds {"type":"1","sku":<url>}, with the product URL used as
								// the sku. param stays null if building the JSON throws.
								param = new JSONObject().put("type", "1").put("sku", goods.getUrl()).toString();
								Logger.info("kepler",param);
							} catch (JSONException e) {
								e.printStackTrace();
							}	
							KeplerApiManager.getWebViewService().openWebViewPage(param);
						}
						// The tracking event fires for every tap, including products whose type
						// matches neither constant.
						MobclickAgent.onEvent(getActivity(), TrackingEvents.clickTopicBuy);
					}
				});
			} else {
				// Without a URL, the price and buy views are hidden and the no-goods tip and
				// search link are shown.
				priceText.setVisibility(View.GONE);
				buyText.setVisibility(View.GONE);
				noGoodsText.setVisibility(View.VISIBLE);
				searchText.setVisibility(View.VISIBLE);
				searchText.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Opens the goods search screen for the product name and tags the request
						// with a source value.
						GoodsActivity_.intentBuilder(getActivity())
						.withGoodsName(goods.getName())
						.withFrom("edc_detail")
						.start();
						MobclickAgent.onEvent(getActivity(), TrackingEvents.clickTopicCommoditySearch);
					}
				});
			}
		}
	}

	private void adjustPosition(Dialog popup, int veiwlocation) {
		Window popWindow = popup.getWindow();
		// With TOP gravity, wlp.y is an offset from the top of the screen area.
		popWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams wlp = popWindow.getAttributes();
		// Placed below only when the space above the anchor, minus the dialog height, is at least
		// the title bar height. At density 3, anchor 600 gives 600 - 354 = 246 ≥ 144, so y = 600 -
		// 354 = 246.
		if (veiwlocation - dialogHeight >= titleBarHeight) {
			wlp.y = veiwlocation - dialogHeight;
			popupPosition = POSITION_BELOW;
		} else {
			wlp.y = veiwlocation;
			popupPosition = POSITION_ABOVE;
		}
		updateBackground(popupPosition);
		popup.getWindow().setAttributes(wlp);
	}

	/**
	 * Both branches give the content a height of contentHeight and a 12dp top margin. Only the
	 * background drawable differs, chosen by whether the card sits above or below the anchor.
	 */
	private void updateBackground(int position) {
		Logger.debug(tag, "  dialogheight = "+dialogHeight+" height = " + anchorHeight + "titlebar ="+ titleBarHeight + "offset = " + (anchorHeight - dialogHeight));
		if (position == POSITION_ABOVE) {
			rootLayout.setBackgroundResource(R.drawable.bg_popup_goods_up);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, contentHeight);
			params.topMargin = DensityUtils.dip2px(getActivity(), 12);
			contentLayout.setLayoutParams(params);
		} else {
			rootLayout.setBackgroundResource(R.drawable.bg_popup_goods_down);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, contentHeight);
			params.topMargin = DensityUtils.dip2px(getActivity(), 12);
			contentLayout.setLayoutParams(params);
		}
	}
	
	/**
	 * The product's URL field is passed in as the item id.
	 */
	private void openTaobaoItem(String itemId) {
		TradeService tradeService = AlibabaSDK.getService(TradeService.class);
		ItemDetailPage page = new ItemDetailPage(itemId,null);
		TaokeParams taokeParams = new TaokeParams();
		taokeParams.pid = AppConfig.ADZONE_PID;
		// Both callbacks are empty, so nothing is done with the outcome of the trade page.
		tradeService.show(page, taokeParams, getActivity(), null, new TradeProcessCallback(){
			@Override
			public void onFailure(int code, String msg) {
				
			}
			@Override
			public void onPaySuccess(TradeResult tradeResult) {
				
			}	
		});
	}
}
