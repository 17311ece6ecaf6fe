/*
 * Plays an endless chain of view animations on one view. Each animation added is set to play
 * forward, backward, then forward again at double its duration, with a folded anticipate-overshoot
 * curve. When one ends, this listener starts the next on the same view while runOn is true. The
 * next is picked at random, or always the first. At least one addAnimation must come before
 * startAnimation, since an empty list makes the index choice throw.
 */
package nobug.puissance4;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Random;

public class Animations implements Animation.AnimationListener {
	private Context context;
	private ArrayList<Animation> animationsSet = new ArrayList<Animation>();
	private int indexAnim = 0;
	Random random = new Random();
	boolean runOn = false;
	boolean useRandom = true;
	private View view;

	public Animations(Context context) {
		this.context = context;
	}

	public void addAnimation(int resAnim) {
		animationsSet.add(AnimationUtils.loadAnimation(context, resAnim));
		// Every animation reports to this object, so its end can chain the next one.
		animationsSet.get(animationsSet.size() - 1)
				.setAnimationListener(this);
		animationsSet.get(animationsSet.size() - 1)
				.setRepeatMode(Animation.REVERSE);
		// With REVERSE, two repeats give three passes: forward, backward, forward.
		animationsSet.get(animationsSet.size() - 1).setRepeatCount(2);
		animationsSet.get(animationsSet.size() - 1).setDuration(
				animationsSet.get(animationsSet.size() - 1).getDuration() * 2);

		Interpolator overshootInterpolator = new AnticipateOvershootInterpolator();
		ReverseInterpolator reverseInterpolator = new ReverseInterpolator(
				overshootInterpolator);
		animationsSet.get(animationsSet.size() - 1).setInterpolator(
				reverseInterpolator);
	}
	
	/**
	 * Folds time so the wrapped curve reaches its end at the midpoint and comes back: v 0.25 and
	 * 0.75 both map to 0.5, and v 1 maps to 0.
	 */
	public class ReverseInterpolator implements Interpolator {
		private final Interpolator mInterpolator;

		public ReverseInterpolator(Interpolator interpolator) {
			mInterpolator = interpolator;
		}

		public float getInterpolation(float v) {

			return mInterpolator.getInterpolation(reverseInput(v));
		}

		private float reverseInput(float v) {
			return v <= 0.5f ? v * 2f : (Math.abs(v - 1f) * 2f);
		}
	}

	/**
	 * Fires only after all repeats have finished.
	 */
	public void onAnimationEnd(Animation animation) {
		if (runOn && view != null) {
			view.startAnimation(animationsSet.get(getNextAnim(useRandom)));
		}
	}

	public void onAnimationRepeat(Animation animation) {
		
	}

	public void onAnimationStart(Animation animation) {
		
	}

	public int getNextAnim(boolean randomJetons) {
		if (!randomJetons) {
			indexAnim = 0;
		} else {
			indexAnim = random.nextInt(animationsSet.size());
		}
		return indexAnim;
	}

	
	public void startAnimation(View view, boolean animRandom) {
		this.view = view;
		this.useRandom = animRandom;
		runOn = true;
		view.startAnimation(animationsSet.get(getNextAnim(animRandom)));
	}
}
