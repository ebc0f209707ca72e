/*
 * Loads the profile from the local cache keyed by userId and shows it at once, then asks the
 * server for the profile and the latest album at the same time. A server profile is saved over the
 * cache and then shown, and the album row is rebuilt from its reply. The click handlers act on the
 * field person, set by showPerson, so they do nothing until some profile has been shown. Callbacks
 * skip updates while the activity is finishing.
 */
package com.qualatec.hexiaoyuan.module.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.qualatec.common.log.Logger;
import com.qualatec.hexiaoyuan.R;
import com.qualatec.hexiaoyuan.data.DatabaseHelper;
import com.qualatec.hexiaoyuan.net.ApiClient;
import com.qualatec.hexiaoyuan.ui.ActivityLauncher;
import com.qualatec.hexiaoyuan.ui.base.TitleBarActivity;
import com.qualatec.hexiaoyuan.ui.common.OriginalAvatarActivity;
import com.qualatec.hexiaoyuan.utils.PhoneUtils;
import com.qualatec.hexiaoyuan.utils.RxSchedulers;
import com.qualatec.hexiaoyuan.view.CircleUrlImageView;
import com.qualatec.thrift.cloudcampus.GetUserLatestAlbumRsp;
import com.qualatec.thrift.cloudcampus.GetUserProfileInfoRsp;
import com.qualatec.thrift.cloudcampus.UserInfo;

import java.util.List;

import rx.functions.Action1;

/**
 * A person's profile: avatar, name, school, classes and phone, with a call button, the person's
 * latest album photos and the way to their grow record. The cached profile shows first, then the
 * server's, which replaces the cache. The person comes as a String id under "personal_user_id".
 */
public class UserProfileActivity extends TitleBarActivity {
    static final String TAG = UserProfileActivity.class.getSimpleName();
    /**
     * The id is read as a String extra and parsed in initData.
     */
    public static final String EXTRA_USER_ID = "personal_user_id";
    /**
     * Album photos shown in the row.
     */
    static final int MAX_ALBUM_PHOTOS = 4;
    /**
     * Size of one album tile in dp, converted to pixels in showAlbum.
     */
    static final int ALBUM_PHOTO_DP = 64;

    /**
     * Stays 0 when the extra is missing or cannot be parsed. In that case initViews neither loads
     * nor requests anything.
     */
    long userId;
    /**
     * The profile currently on screen, from the cache or the server. It is null until the first
     * showPerson call.
     */
    UserInfo person;

    private CircleUrlImageView avatarView;
    private TextView nameText;
    private TextView schoolText;
    private TextView classesText;
    private TextView phoneText;
    private View callButton;
    private LinearLayout albumLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_profile;
    }

    @Override
    public void setupTitle() {
        setTitleText("个人资料");
        showBackButton();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        String id = getIntent().getStringExtra(EXTRA_USER_ID);
        try {
            // Long.parseLong also throws NumberFormatException when the String is null, so a
            // missing extra goes into the catch.
            userId = Long.parseLong(id);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "bad user id: " + id);
            userId = 0;
        }
    }

    @Override
    public void initViews() {
        avatarView = (CircleUrlImageView) findViewById(R.id.profile_avatar);
        nameText = (TextView) findViewById(R.id.profile_name);
        schoolText = (TextView) findViewById(R.id.profile_school);
        classesText = (TextView) findViewById(R.id.profile_classes);
        phoneText = (TextView) findViewById(R.id.profile_phone);
        callButton = findViewById(R.id.profile_call);
        albumLayout = (LinearLayout) findViewById(R.id.profile_album);
        callButton.setOnClickListener(new CallClickListener(this));
        findViewById(R.id.profile_grow_record).setOnClickListener(new GrowRecordClickListener(this));
        avatarView.setOnClickListener(new AvatarClickListener(this));

        // Ids of 0 or below are skipped, and the screen stays blank.
        if (userId > 0) {
            UserProfileBean cached = loadCached(userId);
            // A cache row stored without a person is ignored, and the screen waits for the server.
            if (cached != null && cached.person != null) {
                showPerson(cached.person);
            }
            // Runs even after a cached show, so fresh data replaces the cache.
            requestProfile();
        }
    }

    private void requestProfile() {
        // Profile and album are requested independently. Either one can fail while the other still
        // shows.
        ApiClient.getInstance().requestUserProfileInfo(userId)
                .compose(RxSchedulers.transformer())
                .subscribe(new ProfileLoadedAction(this), new ProfileErrorAction());
        ApiClient.getInstance().sendUserLatestAlbum(new LatestAlbumCallback(this), userId);
    }

    /**
     * Returns null both when no row exists and when reading fails.
     */
    private UserProfileBean loadCached(long id) {
        try {
            Dao<UserProfileBean, Long> dao = DatabaseHelper.getHelper().getDao(UserProfileBean.class);
            return dao.queryForId(id);
        } catch (Exception e) {
            Logger.error(TAG, "read cached profile failed", e);
            return null;
        }
    }

    /**
     * Replaces any earlier row for userId. time records the save moment in milliseconds.
     */
    final void saveProfile(UserInfo info) {
        UserProfileBean bean = new UserProfileBean();
        bean.userId = userId;
        bean.person = info;
        bean.time = System.currentTimeMillis();
        try {
            Dao<UserProfileBean, Long> dao = DatabaseHelper.getHelper().getDao(UserProfileBean.class);
            dao.createOrUpdate(bean);
        } catch (Exception e) {
            Logger.error(TAG, "save profile failed", e);
        }
    }

    final void showPerson(UserInfo info) {
        person = info;
        avatarView.setUrl(info.avatarURL);
        // A null nickName becomes an empty string. tag is appended with no separator, so nickName
        // A and tag B display as AB.
        String name = info.nickName != null ? info.nickName : "";
        if (!TextUtils.isEmpty(info.tag)) {
            name = name + info.tag;
        }
        nameText.setText(name);
        schoolText.setText(info.schoolName != null ? info.schoolName : "");
        classesText.setText(info.classNames != null ? info.classNames : "");
        // Without a phone number the call button is hidden, and callPerson checks the same
        // condition again.
        boolean hasPhone = !TextUtils.isEmpty(info.mobilePhone);
        phoneText.setText(hasPhone ? info.mobilePhone : "");
        callButton.setVisibility(hasPhone ? View.VISIBLE : View.GONE);
    }

    final void showAlbum(List<String> photoUrls) {
        // Old tiles are removed first, so repeated replies do not pile up. A null list leaves the
        // row empty.
        albumLayout.removeAllViews();
        if (photoUrls == null) {
            return;
        }
        // Example: 64 dp at density 2.0 gives 128 px tiles with a right margin of 12 px (128 / 10,
        // integer division).
        int size = (int) (ALBUM_PHOTO_DP * getResources().getDisplayMetrics().density);
        // Shows at most MAX_ALBUM_PHOTOS, so a list of 7 URLs gives 4 tiles and a list of 2 gives
        // 2.
        for (int i = 0; i < photoUrls.size() && i < MAX_ALBUM_PHOTOS; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = size / 10;
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            albumLayout.addView(imageView, params);
            imageLoader.displayImage(photoUrls.get(i), imageView);
        }
    }

    final void callPerson() {
        if (person != null && !TextUtils.isEmpty(person.mobilePhone)) {
            PhoneUtils.dial(this, person.mobilePhone);
        }
    }

    final void openGrowRecord() {
        if (person != null) {
            // Passes the person's avatar, name and tag to the grow record screen.
            ActivityLauncher.startGrowRecord(this, userId, person.avatarURL, person.nickName, person.tag);
        }
    }

    /** The avatar at full size. */
    final void openAvatar() {
        // No person or an empty avatar URL means the tap does nothing.
        if (person != null && !TextUtils.isEmpty(person.avatarURL)) {
            Intent intent = new Intent(this, OriginalAvatarActivity.class);
            intent.putExtra(OriginalAvatarActivity.EXTRA_AVATAR_URL, person.avatarURL);
            startActivity(intent);
        }
    }

    static class AvatarClickListener implements View.OnClickListener {
        final UserProfileActivity activity;

        AvatarClickListener(UserProfileActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.openAvatar();
        }
    }

    static class CallClickListener implements View.OnClickListener {
        final UserProfileActivity activity;

        CallClickListener(UserProfileActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.callPerson();
        }
    }

    static class GrowRecordClickListener implements View.OnClickListener {
        final UserProfileActivity activity;

        GrowRecordClickListener(UserProfileActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.openGrowRecord();
        }
    }

    /**
     * Shows the person's latest album photos; on error the row stays empty.
     */
    static class LatestAlbumCallback implements ApiClient.ApiCallback<GetUserLatestAlbumRsp> {
        final UserProfileActivity activity;

        LatestAlbumCallback(UserProfileActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(GetUserLatestAlbumRsp rsp) {
            // A null reply or a finishing activity leaves the album row unchanged.
            if (rsp != null && !activity.isFinishing()) {
                activity.showAlbum(rsp.photoUrls);
            }
        }

        @Override
        public void onError(String message, int code) {
            Logger.error(TAG, "get latest album failed: " + code + " " + message);
        }
    }

    static class ProfileLoadedAction implements Action1<Object> {
        final UserProfileActivity activity;

        ProfileLoadedAction(UserProfileActivity activity) {
            this.activity = activity;
        }

        @Override
        public void call(Object o) {
            // The stream emits Object, and this cast assumes the profile response type.
            GetUserProfileInfoRsp rsp = (GetUserProfileInfoRsp) o;
            if (rsp != null && rsp.person != null && !activity.isFinishing()) {
                // Saved before it is shown, so the cache holds the latest server copy.
                activity.saveProfile(rsp.person);
                activity.showPerson(rsp.person);
            }
        }
    }

    static class ProfileErrorAction implements Action1<Throwable> {
        @Override
        public void call(Throwable throwable) {
            // On failure the cached profile, if one exists, stays on screen.
            Logger.error(TAG, "get profile failed: " + throwable.getMessage());
        }
    }
}
