package com.zennolor.avc.cng.view.play.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * コーチングオーバーレイのルートレイアウト。
 *
 * <p>{@link #dispatchDraw} をオーバーライドし、子ビューを描画する前に
 * 暗転と PorterDuff.Mode.CLEAR によるホール描画を行う。</p>
 *
 * <p>{@code setHoleRect(null)} でホールなしの全面暗転。
 * {@code setHoleRect(rect)} で指定ビュー領域のみ透過。</p>
 */
public class CoachOverlayView extends ConstraintLayout {

	/** 暗転: 黒 60% アルファ */
	private final Paint overlayPaint;
	/** ホール抜き: CLEAR XferMode */
	private final Paint holePaint;
	/** ホール角丸半径 (8dp) */
	private final float cornerRadius;
	/** 現在のホール範囲 (オーバーレイ座標系) */
	private RectF holeRect = null;

	public CoachOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// PorterDuff.Mode.CLEAR でホールを抜くため、専用のオフスクリーンレイヤーに描画する
		setLayerType(View.LAYER_TYPE_HARDWARE, null);

		overlayPaint = new Paint();
		// Alpha 0x99 is 153/255, about 60%.
		overlayPaint.setColor(0x99000000); // 黒 60%

		holePaint = new Paint();
		holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		// 8dp in pixels, e.g. 16px at density 2.0.
		cornerRadius = 8f * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * 暗転オーバーレイとホールクリアを描画した後に、
	 * ConstraintLayout の子ビューを描画する。
	 */
	@Override
	public void dispatchDraw(Canvas canvas) {
		// 1. オーバーレイ全体を暗くする
		canvas.drawRect(0, 0, getWidth(), getHeight(), overlayPaint);

		// 2. ホールを透明に抜く
		if (holeRect != null) {
			// CLEAR erases the dark fill inside the hole. Children are drawn after this, so a card
			// overlapping the hole stays visible.
			canvas.drawRoundRect(holeRect, cornerRadius, cornerRadius, holePaint);
		}

		// 3. 実際の子ビュー（テキストカードなど）を描画
		super.dispatchDraw(canvas);
	}

	/**
	 * スポットライト対象ビューの位置・サイズを設定する。
	 *
	 * @param rect オーバーレイ座標系でのビュー矩形。
	 *             {@code null} を渡すとホールなし（全面暗転）。
	 */
	public void setHoleRect(RectF rect) {
		// The rect is stored by reference. A later change to it shows only on the next redraw, so
		// call this again after moving it.
		this.holeRect = rect;
		invalidate();
	}
}
