package com.torrazo.unipaas.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.torrazo.core.R;
import com.torrazo.unipaas.gui.GuiEnums.AnimationType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnimationResourcesTest {

    @Test
    public void animationTypesResolveToLoadableResources() {
        int enter = AnimationType.getAnimationIdByType(AnimationType.LEFT, true);
        assertEquals(R.anim.left_enter, enter);
        Animation animation = AnimationUtils.loadAnimation(RuntimeEnvironment.getApplication(), enter);
        assertTrue(animation instanceof TranslateAnimation);
        assertEquals(300, animation.getDuration());
        int fadeOut = AnimationType.getAnimationIdByType(AnimationType.FADE, false);
        assertEquals(R.anim.abc_fade_out, fadeOut);
        AnimationUtils.loadAnimation(RuntimeEnvironment.getApplication(), fadeOut);
        assertEquals(0, AnimationType.getAnimationIdByType(AnimationType.NONE, true));
    }
}
