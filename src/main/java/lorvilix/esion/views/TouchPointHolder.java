/*
 * Holds the HyImageView it was created with and four float fields for the last and down x and y
 * positions.
 */
package lorvilix.esion.views;

final class TouchPointHolder{
	
	float lastX;
	float lastY;
	
	float downX;
	float downY;
	
	final HyImageView imageView;
	
	TouchPointHolder(HyImageView touchImageView){
		this.imageView = touchImageView;
	}
}
