/*
 * Lists four agreement entries (user agreement, privacy, community convention and community rules)
 * under a privacy-and-clause title. Each entry opens a web page whose address is the environment
 * value fitPrivacy with an index appended. The base value is read when the entry is tapped, not
 * when the screen is built, so a changed environment value takes effect on the next tap.
 */
package com.ixrovo.goodfit.usercenter.settings;

import com.ixrovo.goodfit.usercenter.base.UserCenterBaseActivity;
import com.ixrovo.goodfit.usercenter.utils.UserCenterUtils;
import com.ixrovo.goodfit.usercenter.widget.ItemMoreView;
import com.ixrovo.iwear.R;
import com.ixrovo.pajkenvirenment.EnvWrapper;

public class AssessActivity extends UserCenterBaseActivity {
    private ItemMoreView userAgreementItem;
    private ItemMoreView privacyItem;
    private ItemMoreView communityConventionItem;
    private ItemMoreView communityRuleItem;

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.privacy_and_clause);
    }

    @Override
    protected int registerActionReceivers() {
        return R.layout.activity_assess;
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initData() {
        // The view ids must exist in the activity_assess layout; a missing one makes findViewById
        // return null and the setOnClickListener call below throws.
        userAgreementItem = (ItemMoreView) findViewById(R.id.im_user_agreement);
        privacyItem = (ItemMoreView) findViewById(R.id.im_privacy_agreement);
        communityConventionItem = (ItemMoreView) findViewById(R.id.im_community_convention);
        communityRuleItem = (ItemMoreView) findViewById(R.id.im_community_rule);

        // h5 的url动态配置
        userAgreementItem.setOnClickListener(v ->
                UserCenterUtils.openWebPage(
                        this,
                        EnvWrapper.get("fitPrivacy") + "0")
        );
        // Indices 0 to 3 pick the page in list order: 0 user agreement, 1 privacy, 2 community
        // convention, 3 community rules. For example, a base value B gives B followed by "1" for
        // this entry.
        privacyItem.setOnClickListener(v -> UserCenterUtils.openWebPage(
                this,
                EnvWrapper.get("fitPrivacy") + "1")
        );
        communityConventionItem.setOnClickListener(v -> UserCenterUtils.openWebPage(
                this,
                EnvWrapper.get("fitPrivacy") + "2")
        );
        communityRuleItem.setOnClickListener(v -> UserCenterUtils.openWebPage(
                this,
                EnvWrapper.get("fitPrivacy") + "3")
        );
    }

}
