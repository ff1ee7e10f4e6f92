/*
 * Sets an image on the built view according to its type: an ImageView gets it as its image, a
 * TextView as its left compound drawable, and a ProgressBar as its indeterminate drawable. The
 * assets context is captured in the builder-level apply, and the image is loaded in the
 * building-result apply. For image and text views, the new drawable is registered in a
 * StateListDrawable under getState(), with the earlier drawable kept as a wildcard fallback. For
 * progress bars, numbered sibling files are looked up to build a looping frame animation.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.midalor.xmlscene.IAssetsContext;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.ui.view.PProgressBar;
import co.midalor.xmlscene.util.Files;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import java.io.File;
import java.util.ArrayList;

public class PImageAttribute implements IXMLSceneAttribute {

    private static final String ninePatchExtension = ".9";
    private static final String animationDrawableNumberSeparator = "_";
    private static final String extensionSeparator = ".";
    private IAssetsContext assetsContext;
    private String imageUri;
    private int[] state;

    public PImageAttribute() {
        // The wildcard matches every state, so by default the image shows in all states.
        state = StateSet.WILD_CARD;
    }

    @Override
    public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder sender, IXMLSceneConcreteViewBuilder attributeOwner) {
    }

    @Override
    public void setupValue(String value) {
        imageUri = value;
    }

    @Override
    public void apply(Context context, XMLSceneViewBuilder xmlSceneViewBuilder) {
        assetsContext = xmlSceneViewBuilder.getAssetsContext();
    }

    @Override
    public void apply(BuildingResult buildingResult) {
        if (buildingResult != null && buildingResult.view != null && assetsContext != null && !TextUtils.isEmpty(imageUri)) {
        	Bitmap bm = assetsContext.getImage(buildingResult.view.getContext(), imageUri);
            setImage(buildingResult.view, bm);
        }
    }

    /**
     * Builds "path/name_index" followed by the extension, which already carries its dot. For
     * example, ("anim", "spin", ".png", 2) gives "anim/spin_2.png", and an empty path drops the
     * directory prefix.
     */
    private static String createAnimationDrawableFilePath(String path, String fileName, String extension, int index) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(path)) {
            builder.append(path).append(File.separator);
        }
        builder.append(fileName).append(animationDrawableNumberSeparator).append(Integer.toString(index));
        if (!TextUtils.isEmpty(extension)) {
            builder.append(extension);
        }
        return builder.toString();
    }

    protected int[] getState() {
        return state;
    }

    private Drawable getDrawableState(Drawable oldDrawable, Drawable newDrawable) {
        StateListDrawable stateDrawable;
        // An existing state list is reused, so each call adds another entry. A StateListDrawable
        // uses the first entry whose state matches, so entries added earlier win.
        if (oldDrawable instanceof StateListDrawable) {
            stateDrawable = (StateListDrawable) oldDrawable;
            stateDrawable.addState(getState(), newDrawable);
        } else {
            // The old drawable goes under the wildcard after the new entry, so it only shows when
            // getState() does not match.
            stateDrawable = new StateListDrawable();
            stateDrawable.addState(getState(), newDrawable);
            stateDrawable.addState(StateSet.WILD_CARD, oldDrawable);
        }
        return stateDrawable;
    }

    private void setImage(View targetView, Bitmap bitmap) {
    	BitmapDrawable bdr = null;
    	if (bitmap != null) {
    		bdr = new BitmapDrawable(targetView.getContext().getResources(), bitmap);
    	}
        if (targetView instanceof ImageView) {
            setupView((ImageView) targetView, bdr);
        } else if (targetView instanceof TextView) {
            setupView((TextView) targetView, bdr);
        } else if (targetView instanceof ProgressBar) {
            setupView((ProgressBar) targetView, bdr);
        }
    }

    private void setupView(ProgressBar view, BitmapDrawable defaultDrawable) {
        String imageName = new File(imageUri).getName();

        int indexOfLastSeparator = imageUri.lastIndexOf(File.separator);
        String imgPath = (indexOfLastSeparator < 0) ? "" : imageUri.substring(0, indexOfLastSeparator);
        String fileName = Files.getNameWithoutExtension(imageName);
        String fileExt = "";
        if (!fileName.equals("")) {
            fileExt = Files.getFileExtension(imageName);
            if (!TextUtils.isEmpty(fileExt)) {
                fileExt = extensionSeparator + fileExt;
            }
        }
        // Example: "anim/spin.9.png" gives the path "anim", the name "spin.9" and the extension
        // ".png". The ".9" is then moved into the extension, so frames are looked up as
        // "anim/spin_1.9.png", "anim/spin_2.9.png" and so on.
        if (fileName.endsWith(ninePatchExtension)) {
            fileExt = ninePatchExtension + fileExt;
            fileName = Files.getNameWithoutExtension(fileName);
        }

        int i = 1;
        ArrayList<Drawable> drawables = new ArrayList<Drawable>();
        if (assetsContext != null) {
            // Frames are numbered from 1, and loading stops at the first missing index, so a gap
            // ends the sequence. If no frames are found, the plain image is used instead.
            while (true) {
            	Bitmap bitmapDraw = assetsContext.getImage(view.getContext(),
            			createAnimationDrawableFilePath(imgPath, fileName, fileExt, i++));
                if (bitmapDraw == null) {
                    break;
                }
                drawables.add(new BitmapDrawable(bitmapDraw));
            }
        }
        // Total animation duration in milliseconds, unless the progress bar provides its own
        float animationDuration = 2000;
        if (view instanceof PProgressBar) {
            animationDuration = ((PProgressBar) view).getAnimationDuration();
        }
        if (drawables.size() > 0) {
            AnimationDrawable animation = new AnimationDrawable();
            // Each frame gets an equal share of the total, truncated to whole milliseconds; for
            // example, 2000 ms over 3 frames gives 666 ms each.
            int duration = Float.valueOf(animationDuration / drawables.size()).intValue();
            for (Drawable drawable : drawables) {
                animation.addFrame(drawable, duration);
            }
            animation.setOneShot(false);
            view.setIndeterminateDrawable(animation);
        } else {
            view.setIndeterminateDrawable(defaultDrawable);
        }
    }

    private void setupView(ImageView view, Drawable defaultDrawable) {
        Drawable drawable = getDrawableState(view.getDrawable(), defaultDrawable);
        view.setImageDrawable(drawable);
    }

    private void setupView(TextView view, Drawable defaultDrawable) {
        Drawable[] drawables = view.getCompoundDrawables();
        // Index 0 of the compound drawables is the left drawable; the other three are passed back
        // unchanged.
        drawables[0] = getDrawableState(drawables[0], defaultDrawable);
        if (drawables[0] != null) {
            // Bounds are set to the intrinsic size because setCompoundDrawables draws a drawable
            // only within bounds already set on it.
            drawables[0].setBounds(0, 0, drawables[0].getIntrinsicWidth(), drawables[0].getIntrinsicHeight());
        }
        view.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
