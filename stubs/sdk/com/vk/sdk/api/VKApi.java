// Stand-in for the VK Android SDK as ShareActivity uses it (initialize/authorize with VKSdkListener,
// VKUIHelper, VKApi requests): that SDK version is not served by any reachable repository and VK cannot be
// reached from here, so this small version keeps the uploaded wall photos and wall posts in memory (photos,
// posts: readable by tests) and answers with their ids.
package com.vk.sdk.api;

import com.vk.sdk.api.photo.VKUploadImage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VKApi {
    /** The uploaded photos' JPEG data, photo id = index + 1. */
    public static final List<byte[]> photos = new CopyOnWriteArrayList<byte[]>();
    /** The wall posts' parameters, post id = index + 1. */
    public static final List<VKParameters> posts = new CopyOnWriteArrayList<VKParameters>();

    /**
     * The VK SDK uploads the image through VK's upload server and gets the photo id back from VK;
     * here the JPEG bytes go straight into photos and the photo id is the list size after the add.
     */
    public static VKRequest uploadWallPhotoRequest(final VKUploadImage image, final long userId, final int groupId) {
        return new VKRequest("photos.saveWallPhoto", VKParameters.from("user_id", userId, "group_id", groupId)) {
            @Override
            protected Object perform() throws Exception {
                byte[] data = image.getImageData();
                int photoId;
                synchronized (photos) {
                    photos.add(data);
                    photoId = photos.size();
                }
                return new JSONArray().put(new JSONObject().put("id", photoId).put("owner_id", userId).put("size", data.length));
            }
        };
    }

    public static Wall wall() {
        return new Wall();
    }

    public static class Wall {
        public VKRequest post(VKParameters parameters) {
            return new VKRequest("wall.post", parameters) {
                @Override
                protected Object perform() throws Exception {
                    if (parameters.get(VKApiConst.MESSAGE) == null && parameters.get(VKApiConst.ATTACHMENTS) == null) {
                        throw new IllegalArgumentException("message or attachments required");
                    }
                    int postId;
                    synchronized (posts) {
                        posts.add(parameters);
                        postId = posts.size();
                    }
                    return new JSONObject().put("post_id", postId);
                }
            };
        }
    }
}
