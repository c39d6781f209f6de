/*
 * Builds LinearLayout containers and LayoutParams in code. The LP overloads differ only in which
 * of margins, weight and gravity they set on a new params object. All margins and sizes are in
 * pixels, so callers convert dp values with dptopx first.
 */
package com.solvelix.bbmestetik.utils;

import android.widget.LinearLayout;

public class UiIslemler {

    public static LinearLayout LL(final GenelActivity activity){
        return new LinearLayout(activity);
    }
    /**
     * Margins are in pixels, in the order left, top, right, bottom; the width and height may be a
     * pixel size or a MATCH_PARENT or WRAP_CONTENT constant.
     */
    public static LinearLayout.LayoutParams LP(int width,int height,int mleft, int mtop, int mright, int mbottom){
        LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(width,height);
        llparams.setMargins(mleft,mtop,mright,mbottom);
        return llparams;
    }
    public static LinearLayout.LayoutParams LP(int width,int height,float weight,int mleft, int mtop, int mright, int mbottom){
        LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(width,height);
        llparams.setMargins(mleft,mtop,mright,mbottom);
        llparams.weight = weight;
        return llparams;
    }
    public static LinearLayout.LayoutParams LP(int width,int height){
        return new LinearLayout.LayoutParams(width,height);
    }

    public static LinearLayout.LayoutParams LP(int width,int height,int mleft, int mtop, int mright, int mbottom,int grav){
        LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(width,height);
        llparams.setMargins(mleft,mtop,mright,mbottom);
        llparams.gravity = grav;
        return llparams;
    }

    public static LinearLayout.LayoutParams LP(int width,int height,float weight,int grav){
        LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(width,height);
        llparams.weight = weight;
        llparams.gravity = grav;
        return llparams;
    }

    public static LinearLayout.LayoutParams LP(int width,int height,float weight){
        LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(width,height);
        llparams.weight = weight;
        return llparams;
    }

    /**
     * Multiplies by the screen density and truncates toward zero: 10 dp at density 1.5 gives 15
     * px, and 3 dp at 1.5 gives 4 px.
     */
    public static int dptopx(int dp, GenelActivity activity){
        final float scale = activity.getResources().getDisplayMetrics().density;
        return (int) (dp * scale);
    }

}
