/*
 * Holds app-wide mutable statics: a shared list of Activity objects and an int.
 */
package com.valvazo.hybl.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {

	public static List<Activity> activityList = new ArrayList<Activity>();

	public static int num = 4;

}
