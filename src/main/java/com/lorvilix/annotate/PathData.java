/*
 * Plain holder for a drawn path's start point, point lists, scale, offset and size.
 */
package com.lorvilix.annotate;

import java.util.ArrayList;

/**
 * The Class PathData.
 */
public final class PathData {
	int startX;
	int startY;
	ArrayList<Float> pointsX;
	ArrayList<Float> pointsY;
	float scaleX;
	float scaleY;
	float offsetX;
	float offsetY;
	int width;
	int height;
}
