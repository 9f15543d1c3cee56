package br.talnovik.calcinhapreta.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView tinted by a ColorStateList: the colour follows the view's state, so a selected tab's
 * icon or a pressed button changes colour.
 */
public class TintableImageView extends ImageView {

	private ColorStateList tint;

	public TintableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColorFilter(ColorStateList tint) {
		this.tint = tint;
		super.setColorFilter(tint.getColorForState(getDrawableState(), 0));
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (tint != null) {
			super.setColorFilter(tint.getColorForState(getDrawableState(), 0));
		}
	}
}
