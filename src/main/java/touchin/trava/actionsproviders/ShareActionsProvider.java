/*
 * Shows a share drop-down for one content item, given by its content type and id. The menu offers
 * VK and Facebook, labelled with each network's getName. When an entry is chosen, onItemSelected
 * passes that network, along with the stored fragment, type and id, to Helpers.share.
 */
package touchin.trava.actionsproviders;

import android.view.View;

import java.util.Arrays;

import touchin.trava.actionsproviders.base.BaseDropDownProvider;
import touchin.trava.adapters.base.BaseDropDownListAdapter;
import touchin.trava.fragments.base.RequestFragment;
import touchin.trava.requests.enums.ContentItemType;
import touchin.trava.requests.enums.SocialNetworkType;
import touchin.trava.views.Helpers;

public class ShareActionsProvider extends BaseDropDownProvider<SocialNetworkType> {

    private final RequestFragment requestFragment;
    private final ContentItemType contentItemType;
    /**
     * Together with contentItemType, this id selects what gets shared; it is fixed for the
     * provider's lifetime.
     */
    private final int contentId;

    public ShareActionsProvider(final RequestFragment requestFragment, final ContentItemType contentItemType, final int contentId) {
        this.requestFragment = requestFragment;
        this.contentItemType = contentItemType;
        this.contentId = contentId;
    }

    @Override
    protected void onItemSelected(SocialNetworkType item) {
        Helpers.share(requestFragment, item, contentItemType, contentId);
    }

    public void showDropDown(final View parentView) {
        // The list holds exactly two networks, VK first, and a new adapter is created on every
        // call.
        showDropDown(new BaseDropDownListAdapter<SocialNetworkType>(
                Arrays.asList(SocialNetworkType.Vkontakte, SocialNetworkType.Facebook)) {
            @Override
            public String getStringSource(SocialNetworkType item) {
                return item.getName();
            }
        }, parentView);
    }
}
