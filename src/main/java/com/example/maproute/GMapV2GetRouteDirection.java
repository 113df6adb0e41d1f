/*
 * Builds a directions request from two coordinates and a travel mode, fetches the XML reply and
 * parses it with the platform DOM parser, then turns it into a list of map points. getDocument is
 * static and blocks while the request runs. Its Document feeds getDirection, which walks every
 * step element. As a side effect, getDirection replaces the shared step list and the total
 * distance and duration held in CommonUtilities. child and text are the DOM helpers both paths use
 * to reach named child elements and their values.
 */
package com.example.maproute;

import android.util.Log;

import com.example.maproute.util.CommonUtilities;
import com.google.android.gms.maps.model.LatLng;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Fetches a route from the directions service and reads its points and steps.
 */
public class GMapV2GetRouteDirection {

	/** The directions service; 127.0.0.1:8765 is its stand-in in stubs/server. */
	static final String DIRECTIONS_URL = "http://127.0.0.1:8765/maps/api/directions/xml";

	/** The directions XML for a route from start to end, or null when it cannot be had. */
	public static Document getDocument(LatLng start, LatLng end, String mode) {
		// Coordinates go in with Java's default double formatting, e.g. origin=23.0225,72.5714.
		// mode is appended exactly as given, without encoding.
		String url = DIRECTIONS_URL + "?origin=" + start.latitude + "," + start.longitude
				+ "&destination=" + end.latitude + "," + end.longitude + "&sensor=false&units=metric&mode=" + mode;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// try-with-resources closes the stream before the finally disconnects, so each request
			// releases its connection whether parsing succeeds or throws.
			try (InputStream in = connection.getInputStream()) {
				return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			// Every failure ends here and gives null, including a network error, an HTTP error
			// status (getInputStream throws on one) or malformed XML. Callers must handle null.
			Log.e("GMapV2GetRouteDirection", "Directions request failed: " + e);
			return null;
		}
	}

	/**
	 * The route's points, start to end. Fills CommonUtilities with one entry per step and the
	 * route's total distance and duration.
	 */
	public ArrayList<LatLng> getDirection(Document doc) {
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		// Assigning a new list drops the previous route's rows before any step is read.
		CommonUtilities.list_audio = new ArrayList<HashMap<String, String>>();
		NodeList steps = doc.getElementsByTagName("step");
		for (int i = 0; i < steps.getLength(); i++) {
			Element step = (Element) steps.item(i);
			// Each step adds only its start point, and the last step also adds its end point. So n
			// steps yield n+1 points, e.g. two steps give start1, start2, end2, and no steps give
			// an empty list.
			points.add(location(child(step, "start_location")));
			if (i == steps.getLength() - 1) {
				points.add(location(child(step, "end_location")));
			}
			String instruction = text(child(step, "html_instructions"));
			HashMap<String, String> row = new HashMap<String, String>();
			// The tag-stripping pattern turns "Turn <b>left</b>" into "Turn left" for display. The
			// raw HTML is still kept under "direction".
			row.put("cityname", instruction.replaceAll("<[^>]*>", ""));
			row.put("kilometer", text(child(child(step, "distance"), "text")));
			row.put("duration", text(child(child(step, "duration"), "text")));
			row.put("direction", instruction);
			CommonUtilities.list_audio.add(row);
		}
		// Only the first leg is read, so the totals describe a single-leg route.
		Element leg = (Element) doc.getElementsByTagName("leg").item(0);
		CommonUtilities.total_distance = text(child(child(leg, "distance"), "text"));
		CommonUtilities.total_duration = text(child(child(leg, "duration"), "text"));
		return points;
	}

	private static LatLng location(Element element) {
		return new LatLng(Double.parseDouble(text(child(element, "lat"))),
				Double.parseDouble(text(child(element, "lng"))));
	}

	/** The first child element of parent with this name. */
	private static Element child(Element parent, String name) {
		// Scanning only direct children means a leg's distance never picks up a nested step's
		// distance element, which getElementsByTagName would also return. Null comes back when no
		// child has the name.
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && name.equals(node.getNodeName())) {
				return (Element) node;
			}
		}
		return null;
	}

	private static String text(Element element) {
		// trim removes the whitespace that surrounds values in indented XML before they are parsed
		// or shown.
		return element.getTextContent().trim();
	}
}
