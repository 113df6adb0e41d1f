package com.lornezo;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class clicktocall extends Activity {
@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
setContentView(R.layout.clicktocall);
String htmlText = " %s ";
getData appData=(getData) getApplicationContext();
// loadData treats the markup as URL-escaped, so "%25" becomes '%' and the table width is 100%, and
// "%23" becomes '#', which written plainly would end the data. The Warranty row uses the same
// getter as the Service row.
String myData = "<table width=\"100%25\" border=\"0\" cellspacing=\"0\" cellpadding=\"3\"><tbody><tr><td colspan=\"2\" valign=\"top\" bgcolor=\"%23CCCCCC\"><div align=\"center\">Hillcrest Autos</div></td></tr>"+
				 "<tr><td valign=\"top\"><strong>Sales:</strong></td><td><span> "+appData.getContact_sales()+" </span></td></tr><tr><td valign=\"top\"><strong>Service:</strong></td><td><span> "+appData.getContact_service()+" </span></td></tr>"+
				 "<tr><td valign=\"top\"><strong>Breakdown:</strong></td><td><span> "+appData.getContact_breakdown()+" </span></td></tr>"+
				 "<tr><td valign=\"top\"><strong>Insurance:</strong></td><td><span> "+appData.getContact_insurance()+" </span></td></tr>"+
				 "<tr><td valign=\"top\"><strong>True Value:</strong></td><td><span> "+appData.getContact_truval()+" </span></td></tr>"+
				 "<tr><td valign=\"top\"><strong>Warranty:</strong></td><td><span> "+appData.getContact_service()+" </span></td></tr>"+
				 "<tr><td valign=\"top\"><strong>Driving School:</strong></td><td><span> "+appData.getContact_mds()+" </span></td></tr>"+
				 "</tbody></table>";
WebView webView = (WebView) findViewById(R.id.webView1);
webView.loadData(String.format(htmlText, myData), "text/html", "utf-8");
	
}
}
