package co.midalor.sdk.system.net.action.v2.me;

import co.midalor.sdk.system.net.action.v2.AbsActionWithImage;
import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.pojo.BaseResponseEntity;
import co.midalor.sdk.system.net.action.v2.pojo.ErrorEntity;

/**
 * Uploads an image file that is intended to be set as the profile image.
 */
public class PostMeProfileImageUpload extends AbsActionWithImage<BaseResponseEntity<?>> {
    /**
     * Default path for the profile image upload.
     */
    public PostMeProfileImageUpload() {
        this("profile_image/upload");

    }

    public PostMeProfileImageUpload(String path) {
        // Sent with the image content type; errors are parsed as ErrorEntity.
        super(path, AbsNetworkAction.ActionMethod.POST, BaseResponseEntity.class, ErrorEntity.class,
            AbsNetworkAction.ContentType.IMAGE);

    }
}
