/*
 * Opens a payment web page by POSTing form data to a URL built from the configured API server.
 * openEntryPage picks the fields by product type. APP sends the access token, transaction id,
 * language and, when present, gameAuth. VCASH sends the token, language and toMemberId when it is
 * positive. The body is converted to UTF-8 bytes.
 */
package com.brareno.ui.activity;

import android.webkit.WebView;

import com.brareno.core.PPConfig;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.PaymentRequestInfo;
import com.brareno.core.internal.request.RequestProcessor;
import com.brareno.core.internal.request.RequestScheme;
import com.brareno.core.model.purchase.ProductBase;

import org.apache.http.HttpHost;
import org.apache.http.util.EncodingUtils;

public class PaygateController implements PayController {

	/**
	 * internal params
	 */
	ProductBase.ProductType 		productType;
	PaymentRequestInfo	paymentRequestInfo;
	
	public PaygateController(ProductBase.ProductType productType, PaymentRequestInfo reqInfo) {
		this.productType = productType;
		this.paymentRequestInfo = reqInfo;
	}
	
	@Override
	public void openEntryPage(WebView webView) {

		StringBuffer postdata = new StringBuffer();
		
		// A product type that matches neither case posts an empty body.
		switch (this.productType) {
		case APP:
			postdata.append("access_token=" + PPCore.getInstance().getAccessToken());
			postdata.append("&tid=" + paymentRequestInfo.getTransactionId());
			postdata.append("&lang=" + getLangCode());
			
			// own app - add gameAuth Key
			if(paymentRequestInfo.getGameAuth() != null) {
				postdata.append("&gameAuth=" + paymentRequestInfo.getGameAuth());
			}
			break;
		case VCASH:
			postdata.append("access_token=" + PPCore.getInstance().getAccessToken());
			postdata.append("&lang=" + getLangCode());
			
			// toMemberId
			if(paymentRequestInfo.getToMemberId() > 0) {
				postdata.append("&toMemberId=" + paymentRequestInfo.getToMemberId());
			}		
			break;
		}
		
		webView.postUrl(makeURL(), EncodingUtils.getBytes(postdata.toString(), "utf-8"));
	}
	
	private String getLangCode() {
		
		// Only a Japan target country gives jp; every other country gets us.
		return PPCore.getInstance().getConfig().targetCountry == PPConfig.Country.JPN? "jp" : "us";
	}
	
	/**
	 * Make entry point URL for paygate.
	 */
	private String makeURL() {
		
		RequestProcessor.ApiHost host = RequestProcessor.ApiHost.getHostByApiServer(PPCore.getInstance().getConfig().targetServer);
		// QA and DEV hosts use plain HTTP; every other host uses HTTPS, with the port taken from
		// the chosen scheme.
		RequestScheme scheme = (host == RequestProcessor.ApiHost.QA || host == RequestProcessor.ApiHost.DEV) ? RequestScheme.HTTP : RequestScheme.HTTPS;
		HttpHost httpHost = new HttpHost(host.host, scheme.port, scheme.name());

		String ret;
		if(productType == ProductBase.ProductType.APP) {
			// Result shape: the HttpHost text (scheme, host and port), then the host's urlPrefix,
			// /paygate/, the product type's pay type, the product id and /pay#home.
			ret = httpHost.toString() + host.urlPrefix + "/paygate/"+productType.productPayType+"/" + paymentRequestInfo.getProductId() + "/pay#home";
		}else {
			ret = httpHost.toString() + host.urlPrefix + "/paygate/"+productType.productPayType+"/" + paymentRequestInfo.getProductId() + "/pay#home";
		}
		return ret;
	}	
}
