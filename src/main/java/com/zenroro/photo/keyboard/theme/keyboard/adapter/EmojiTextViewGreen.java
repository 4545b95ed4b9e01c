/*
 * A TextView that keeps its Context and holds an Html.ImageGetter, which turns a drawable name
 * into that drawable drawn at 125% of its intrinsic size.
 */
package com.zenroro.photo.keyboard.theme.keyboard.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiTextViewGreen extends TextView {

	public Context context;

	public EmojiTextViewGreen(final Context context) {
		super(context);
		this.context = context;
	}

	public EmojiTextViewGreen(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public EmojiTextViewGreen(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	private Html.ImageGetter emojiGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			// An unknown name gives id 0, and getDrawable(0) then throws
			// Resources.NotFoundException.
			final int id = getResources().getIdentifier(source, "drawable", context.getPackageName());
			final Drawable emoji = getResources().getDrawable(id);
			// The bounds are scaled and truncated: a 33 by 33 drawable gets 41 by 41 bounds, since
			// 41.25 is cut to 41.
			emoji.setBounds(0, 0, (int) (emoji.getIntrinsicWidth() * 1.25),
					(int) (emoji.getIntrinsicHeight() * 1.25));
			return emoji;
		}
	};
}
