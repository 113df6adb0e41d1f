/*
 * Static slots that hold the route step list and the route totals.
 */
package com.example.maproute.util;

import java.util.ArrayList;
import java.util.HashMap;

public class CommonUtilities 
{ 
	public static String total_distance,total_duration;
	public static ArrayList<HashMap<String, String>> list_audio;
}
