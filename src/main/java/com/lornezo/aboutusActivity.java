/*
 * Shows a fixed about page by building one HTML string and loading it into the layout's WebView.
 * Nothing is read from the application object or the network, so the page changes only when myData
 * is edited. The markup uses justified paragraphs and two ordered lists, and relies on HTML
 * entities for punctuation, as noted below.
 */
package com.lornezo;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class aboutusActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus_screen);
		// Format template that pads the markup with one space on each side; because the markup is
		// passed as the argument and not the format, any '%' inside it is never read as a format
		// specifier.
		String htmlText = " %s ";
		// Typographic characters are written as HTML entities (&rsquo;, &ldquo;, &ndash;). This
		// keeps the string plain ASCII, so it renders the same whatever encoding the WebView
		// applies.
		String myData = "<p align=\"justify\"><strong>Hillcrest Autos Pvt.  Ltd. </strong>&ndash; The One Stop Shop for all your needs.</p>" +
				"<p align=\"justify\">Hillcrest Autos Pvt. Ltd., an Authorised Multi- Location  Maruti Suzuki Dealership has been in existence in India Since 2008. Since its  inception, expansion has been Hillcrest Autos vision. Headquartere is sitiuated  at 1 Example Road,  Springfield in Uttarakhand. Hillcrest Autos&rsquo;s family includes over 300 employees and  has marked whole Kumaon with presence at Haldwani, Pithoragarh, Bageshwar,  Almora, Ram Nagar, Nainital and Ranikhet with overall <strong>6 Showrooms,&nbsp; True Value Outlets,  8 Workshops, Bodyshop and A Driving School, which include 4 SSS&rsquo;S (A one stop  Sales, Service and Spares Centre). Hillcrest Autos&rsquo;s Vision is to create an  organization that would be admired and sought out for its professionalism and  quality of work. </strong>This inspiration is still alive in our work ethics and  forms the foundation of our success. The Dealership also works to deliver a  wide range of initiatives and schemes to promote the automobile industry and enable  the dealership to become even more successful.<br/></p>" +
				"<p align=\"justify\"><strong>Business Philosophy </strong><br />To derive its strength in its commitment to create  architectural marvel by using state of the art technology, automobile,  consulting global architects and by motivating human potential to scale new  heights.<br/><br/><strong>Our Services:</strong></p>" +
				"<ol start=\"1\" type=\"1\">" +
				"<li>Sale of New Maruti cars</li>" +
				"<li>Certified Used Cars (Sales &amp; Purchase), True Value Outlet at 1 Example Road, Springfield</li>" +
				"<li>Maruti Finance</li>" +
				"<li>Maruti Insurance</li>" +
				"<li>Car Services</li>" +
				"<li>Car Body Repair </li>" +
				"<li>Maruti Driving School</li>" +
				"</ol>" +
				"<p><br/><strong>Hillcrest Autos  Around You !</strong></p>" +
				"<ol start=\"1\" type=\"1\">" +
				"<li>Car Sales Over 4000 Cars in a year</li>" +
				" <li>Car Services Over 30,000 Vehicles in a Year</li>" +
				"<li>Body Repair Over 4,000 Vehicles in a Year</li>" +
				"<li>Insurance of Cars Over 10,000 Vehicle in a Year</li>" +
				"<li>Exchange of old Cars under &lsquo;True Value&rdquo; Over 1,000 Vehicles in a Year</li>" +
				"</ol>" +
				"<p align=\"justify\">&ldquo;A Customer is the most important visitor on our premises&rsquo;  he is not dependent on us. We are dependent on him. He is not as interruption  in our work. He is the purpose of it. He is not as outsider in our business. He  is part of it. We are not doing him a favour by serving him. He is doing us a  favour by giving us an opportunity to do so.&rdquo;<br/><br/></p>";
		WebView webView = (WebView) findViewById(R.id.webView1);
		// Without base64, loadData treats the data as URL-encoded, so a literal '%' or '#' would
		// need writing as %25 or %23; this markup contains neither. The utf-8 argument declares
		// the page charset, and the entities render the same under it.
		webView.loadData(String.format(htmlText, myData), "text/html", "utf-8");

	}
}
