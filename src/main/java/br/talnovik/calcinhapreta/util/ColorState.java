/*
 * Builds two-state ColorStateLists: the first colour for selected or pressed views, the second for
 * every other state.
 */
package br.talnovik.calcinhapreta.util;

import android.content.res.ColorStateList;

public class ColorState {

   /**
    * State sets are matched in order, so the empty set must stay last or it would match every view
    * first.
    */
   public static ColorStateList getStateListColorSelect(int selectColor, int normalColor) {
	   return new ColorStateList(
		         new int[][] {
		                 new int[] { android.R.attr.state_selected },
		                 new int[] { }
		         },
		         new int[] {selectColor, normalColor}
		    );
	}
   public static ColorStateList getStateListColor(int pressedColor, int colorPrimaryDark) {
   		return new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, 
   	         new int[] {}}, 
   	         new int[] {pressedColor, colorPrimaryDark});
   	}
	
}
