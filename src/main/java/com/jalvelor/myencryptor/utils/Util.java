/*
 * Positioning helpers for a floating window. They choose where a popup panel of a given size fits
 * around a touch point, keeping a 10 px gap, and return the chosen position as a MyPointBean.
 * calculateFlickOffPoint tries each side of the current panel in order of the touch's distance to
 * that edge, and uses mapValueCompositor to sort these choices. Two small string helpers are also
 * included.
 */
package com.jalvelor.myencryptor.utils;

import android.util.Log;

import com.jalvelor.myencryptor.bean.MyPointBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Util
{
	public static void main(String[] args)
	{
		// Sample run: with width 720, a touch at (50,500) and a 200×200 panel, area A fails (50 is
		// not above 210) and area B matches, giving (60,0).
		calculateSuspendPagePoint(720,1280,50,500,200,200);
	}
	
	/**
	 * 用于计算浮窗点击后的悬浮界面弹出位置
	 * @param width 窗口宽度（px）
	 * @param height 窗口高度（px）
	 * @param point_x 手指离开的点（x坐标）
	 * @param point_y 手指离开的点（y坐标）
	 * @param up_view_width 悬浮页面宽度（px）
	 * @param up_view_height 悬浮页面高度（px）
	 * @return 坐标点
	 */
	public static MyPointBean calculateSuspendPagePoint(int width,int height,int point_x,int point_y,int up_view_width,int up_view_height)
	{
		MyPointBean mpBean = new MyPointBean();
		String area = "";
		// The gap in pixels between the touch point and the panel.
		int k_size = 10;
		// Areas A to D are tested in order and the first one with room wins; if none fits, the
		// bean is returned as constructed and an empty area is logged.
		if(point_x > (up_view_width + k_size) && point_y > (up_view_height + k_size))
		{
			area = "A";
			mpBean.setX(0);
			mpBean.setY(0);
		}
		else if((width - point_x) > (up_view_width + k_size) && point_y > (up_view_height + k_size))
		{
			area = "B";
			mpBean.setX(point_x + k_size);
			mpBean.setY(0);
		}
		else if(point_x > (up_view_width + k_size) && (height - point_y) > (up_view_height + k_size))
		{
			area = "C";
			mpBean.setX(0);
			mpBean.setY(point_y + k_size);

		}
		else if((width - point_x) > (up_view_width + k_size) && (height - point_y) > (up_view_height + k_size))
		{
			area = "D";
			mpBean.setX(point_x + k_size);
			mpBean.setY(point_y + k_size);

		}
		Log.d("test",area);
		return mpBean;
	}

	public static MyPointBean calculateFlickOffPoint(int width,int height,int point_x,int point_y,int up_view_width,int up_view_height,int up_view_x,int up_view_y){
		int k_size = 10;
		MyPointBean mpBean = null;

		int left = up_view_x;
		int right = up_view_x + up_view_width;
		int top = up_view_y;
		int bottom = up_view_y + up_view_height;

		// A touch outside the panel rectangle (edges included) returns null.
		if(!(left <= point_x && point_x <= right && top <= point_y && point_y <= bottom)) return null;
		mpBean = new MyPointBean();

		int left_size = Math.abs(left - point_x);
		int right_size = Math.abs(point_x - right);
		int top_size = Math.abs(top - point_y);
		int bottom_size = Math.abs(point_y - bottom);

		Map<String,Integer> map = new LinkedHashMap<String,Integer>();
		map.put("left_size", left_size);
		map.put("right_size",right_size);
		map.put("top_size", top_size);
		map.put("bottom_size", bottom_size);

		// 按距离由近到远依次尝试各个方向
		mapValueCompositor(map);

		// The first direction with enough room sets the position and breaks; if none has room, the
		// new bean is returned unchanged.
		for(String key : map.keySet()){
			if("left_size".equals(key)){
				if((width - point_x) > (up_view_width + k_size)){
					mpBean.setX(point_x + k_size);
					mpBean.setY(up_view_y);
					break;
				}
			}else if("right_size".equals(key)){
				if(point_x > (up_view_width + k_size)){
					mpBean.setX(up_view_x - (right_size + k_size));
					mpBean.setY(up_view_y);
					break;
				}
			}else if ("top_size".equals(key)){
				if((height - point_y) > (up_view_height + k_size)){
					mpBean.setX(up_view_x);
					mpBean.setY(point_y + k_size);
					break;
				}
			}else if ("bottom_size".equals(key)){
				if(point_y > (up_view_height + k_size)){
					mpBean.setX(up_view_x);
					mpBean.setY(up_view_y - (bottom_size + k_size));
					break;
				}
			}
		}

		return mpBean;
	}

	/**
	 * Reorders the map in place by ascending value; this only works for maps that keep insertion
	 * order, such as the LinkedHashMap passed in above.
	 */
	public static void mapValueCompositor(Map<String,Integer> map){
		List<Map.Entry<String,Integer>> list = new ArrayList<Map.Entry<String, Integer>>(
				map.entrySet());
		Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
			@Override
			public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
				return o1.getValue().compareTo(o2.getValue());
			}
		});
		// Clearing and reinserting the entries in sorted order is what changes the map's iteration
		// order.
		map.clear();
		for(Map.Entry<String,Integer> kv : list){
			map.put(kv.getKey(), kv.getValue());
		}
	}

	/**
	 * Drops the first and last characters and splits on ", ", so "[a, b]" gives ["a","b"] and "[]"
	 * gives one empty string. The list has a fixed size, and input shorter than 2 characters
	 * throws.
	 */
	public static List<String> stringToList(String inputStr){
		String regex = ", ";
		String result = inputStr.substring(1, inputStr.length() - 1);
		String[] split = result.split(regex);
		return Arrays.asList(split);
	}

	/**
	 * True for null or "", matching StringUtils.isEmpty.
	 */
	public static boolean isEmptyString(String input){
		return null == input || "".equals(input);
	}



}
