/*
 * Loads the signed-in user's profile, fills an edit form with it, and sends the edited form back
 * to the server. The loading callback set in initData calls onRefresh, which asks
 * UserInfoPresenter for the details. These come back in showUserDetails, which runs fillForm and
 * loadAvatar. Saving runs saveProfile, then submitProfile, then showUpdateResult, which caches the
 * nickname and closes the page. A new avatar goes from the photo popup to the camera or gallery,
 * through a crop, into uploadHeadImage, and returns its url in showInfo. Save then sends that url
 * along with the gender, countryCode and birthday text that the listeners keep up to date.
 */
package com.cydavo.shop.pages.user;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavo.http.entity.MultipartFormFile;
import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.entity.db.CountryEntity;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.base.entity.requestnew.UpdateUserDetailReqEntity;
import com.cydavo.shop.base.entity.responsenew.UserDetailsEntityRes;
import com.cydavo.shop.contracts.UserDetailsView;
import com.cydavo.shop.contracts.CountryView;
import com.cydavo.shop.contracts.AvatarView;
import com.cydavo.shop.contracts.CallbackView;
import com.cydavo.shop.db.CountryDao;
import com.cydavo.shop.pages.settings.CountryActivity;
import com.cydavo.shop.presenter2.CountryPresenter;
import com.cydavo.shop.presenter2.AvatarPresenter;
import com.cydavo.shop.presenter2.HeadImagePresenter;
import com.cydavo.shop.presenter2.UserInfoPresenter;
import com.cydavo.shop.utils.ImageSaver;
import com.cydavo.shop.utils.ImageUtils;
import com.cydavo.shop.utils.PermissionUtils;
import com.cydavo.shop.utils.DateUtil;
import com.cydavo.shop.utils.FileUtils;
import com.cydavo.shop.widgets.DatePickerHelper;
import com.cydavo.shop.widgets.loadlayout.LoadingCallback;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.AppUtil;
import com.cydavo.ttutil.NumberUtils;
import com.cydavo.ttutil.ToastUtil;
import com.cydavo.ttutil.log.Logger;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * Edit profile page.
 * 
 */

public class EditProfileActivity extends BaseToolbarActivity implements UserDetailsView,CountryView,CallbackView {
	private static final String TAG = EditProfileActivity.class.getSimpleName();
	private EditText nickNameEdit, firstNameEdit,lastNameEdit;
	private Button saveButton;
	private RadioGroup genderGroup;
	private RadioButton maleRadio,femaleRadio;
	private TextView birthdayText,countryText,birthdayPickText;
	private String countryCode;
	/**
	 * Mirrors the checked radio button, 1 for male and 2 for female, and is sent as the gender on
	 * save.
	 */
	private int gender;
	private String genderLabel;
	private RelativeLayout changePasswordLayout;
	/**
	 * Set only by showInfo after a successful upload; saveProfile copies it into the request only
	 * when it is non-empty.
	 */
	private String avatarUrl;
	private UserEntity loginUser;
	private Bitmap headBitmap;
	private PopupWindow photoPopup;
	private SimpleDraweeView headImage;
	private AvatarPresenter avatarLoader;
	private HeadImagePresenter imageUploader;


	private CountryDao countryDao = null;
	/**
	 * Created only when fillForm needs a country name before the country list has been obtained
	 * locally.
	 */
	private CountryPresenter countryQuery;
	//个人资料信息类
	private UserDetailsEntityRes userDetails = new UserDetailsEntityRes();
	private UserInfoPresenter profilePresenter;
	/**
	 * A single request object reused for every save; each save overwrites its fields, so a field
	 * that is skipped keeps its earlier value.
	 */
	private UpdateUserDetailReqEntity updateRequest = new UpdateUserDetailReqEntity();
	/**
	 * Index i holds month i+1. getMonthAbbr and getMonthIndex both rely on this order, so the
	 * birthday text reads like "Mar,05,1990".
	 */
	private String[] monthNames = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
	private String birthString;


	@Override
	public void initData(){
		//如果用户是第三方登录的话，隐藏修改密码的入口
		if(DataControl.getInstance().getDataCollection().getOther().isOtherLogin()){
			changePasswordLayout.setVisibility(View.GONE);
		}

		// The content layout calls onLoading to (re)load, and this fetches the profile through
		// onRefresh.
		getContentLayout().setCallback(new LoadingCallback() {
			@Override
			public void onLoading() {
				onRefresh();
			}
		});
	}



	@Override
	public void initLayout() {
		setContentView(R.layout.activity_edit_profile);
	}

	@Override
	protected void initView() {
		hideCart();
		hideSearchIcon();
		setTitle(getResources().getString(R.string.editProfileActivityTitle));
		nickNameEdit = (EditText) findViewById(R.id.et_edit_profile_nickName);
		firstNameEdit = (EditText) findViewById(R.id.et_edit_profile_firstName);
		lastNameEdit = (EditText) findViewById(R.id.et_edit_profile_lastName);
		saveButton = (Button) findViewById(R.id.btn_edit_profile_save);
		genderGroup = (RadioGroup) findViewById(R.id.rg_edit_profile_sex);
		maleRadio = (RadioButton) findViewById(R.id.rbtn_edit_profile_male);
		femaleRadio = (RadioButton) findViewById(R.id.rbtn_edit_profile_female);
		birthdayText = (TextView) findViewById(R.id.tv_edit_profile_birthday);
		countryText = (TextView) findViewById(R.id.tv_edit_profile_country);
		birthdayPickText = (TextView) findViewById(R.id.tv_edit_profile_select_birthday);
		headImage = (SimpleDraweeView) findViewById(R.id.iv_user_center_head);
		changePasswordLayout = (RelativeLayout) findViewById(R.id.rl_changePassword);

	}

	@Override
	protected void initListener() {
		ScrollView svScroll = (ScrollView) findViewById(R.id.sv_edit_profile);
		svScroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the keyboard while the user drags the form; returning false lets the
				// ScrollView still scroll.
				if(event.getAction()==MotionEvent.ACTION_MOVE){
					hideSoftInput();
				}
				return false;
			}
		});
        
		/*
		 * 先设置字色,在设置勾选状态
		 */
		maleRadio.setTextColor(getColorById(R.color.black));
		femaleRadio.setTextColor(getColorById(R.color.gray_999999));
		genderLabel = getStringById(R.string.male);
		gender = 1;
		// The change listener is registered after this call, so it does not fire here; the colors,
		// label and gender above are set by hand to match.
		maleRadio.setChecked(true);
		//点击后更改勾形图标
		genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == maleRadio.getId()) {
					maleRadio.setTextColor(getColorById(R.color.black));
					femaleRadio.setTextColor(getColorById(R.color.gray_999999));
					genderLabel = getStringById(R.string.male);
					gender = 1;
					
				} else {
					femaleRadio.setTextColor(getColorById(R.color.black));
					maleRadio.setTextColor(getColorById(R.color.gray_999999));
					genderLabel = getStringById(R.string.female);
					gender = 2;
				}
			}
		});

		findViewById(R.id.rl_edit_profile_country).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Request code 666 is handled in onActivityResult, which reads countryName and
				// countryShortName from the result extras.
				bundle.putInt("isUpload",0);
				openActivityForResult(CountryActivity.class,bundle, 666);
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveProfile();
			}
		});

		findViewById(R.id.rl_edit_profile_birthday).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With picker text "Mar,05,1990", buildBirthKey gives "19900305", and the
				// substrings rebuild "03,05,1990" as the picker's starting date. If the text is
				// empty, birthString keeps the value fillForm stored, or null.
				if(!TextUtils.isEmpty(birthdayPickText.getText().toString())){
					birthString = buildBirthKey();
					birthString = birthString.substring(4,6) + "," + birthString.substring(6,8) + "," + birthString.substring(0,4);
				}
				DatePickerHelper customDatePicker = new DatePickerHelper(EditProfileActivity.this.getContext(), birthdayPickText,"time",birthString);

				customDatePicker.show();
			}
		});


		findViewById(R.id.rl_head).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPhotoPopup(v);
			}
		});

		findViewById(R.id.rl_changePassword).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(ModifyPasswordActivity.class,null);
			}
		});

	}

	/*
 	* 加载数据进行网络请求
 	* */
	private void onRefresh(){
		// Built lazily and shared with submitProfile, so loading and saving use the same
		// presenter.
		if (profilePresenter == null)
			profilePresenter = new UserInfoPresenter(this,this);
		// No request is made when no user is logged in.
		loginUser = DataControl.getInstance().getUser();
		if(loginUser != null)
			profilePresenter.loadUserInfo();


	}
	/*
 	* 首次加载页面时,显示网络获取的用户信息
 	* */
	private void fillForm(){
		// When userDetails is null, the form keeps the defaults from initListener.
		if(userDetails == null){
			//如果网络请求和本地同时没有个人信息的填写数据(第一次登陆app页面无信息)
			Logger.log("test", "个人信息为空，或者时第一次进入，未添加数据");
		}else{
			firstNameEdit.setText( userDetails.getFirstName());
			lastNameEdit.setText( userDetails.getLastName());
			nickNameEdit.setText( userDetails.getAccount());
			//设置countryText的值
			String country = userDetails.getCountry();
			//有可能所有的国家信息还没获取到,把网络的获取方法放在这个里面
			if(country != null && !country.isEmpty()){
				// When the country list is already stored, the short code is looked up locally and
				// the code itself is shown if no match is found. Otherwise CountryPresenter is
				// asked, and showCountry sets the text when it reports a country.
				if(DataControl.getInstance().getDataCollection().getOther().isCountryObtained()){
					if(countryDao == null)
						countryDao = new CountryDao();
					CountryEntity countryEntity = countryDao.findByShortName(country);
					if(countryEntity != null){
						countryText.setText( countryDao.findByShortName(country).getCname());
					}else{
						countryText.setText(userDetails.getCountry());
					}

				}else{
					if(countryQuery == null)
						countryQuery = new CountryPresenter(this);
					CountryEntity entity = countryQuery.getCountry(2,country);
					if(entity != null){
						countryText.setText(entity.getCname());
					}
				}

			}
			// countryCode keeps the short code even when the text shows the full name, since the
			// short code is what save sends.
			countryCode = userDetails.getCountry();
			// A gender other than 1 or 2 leaves the male default set in initListener.
			if(userDetails.getGender() == 1){
				maleRadio.setChecked(true);
				maleRadio.setTextColor(getColorById(R.color.black));
				femaleRadio.setTextColor(getColorById(R.color.gray_999999));
				genderLabel = getStringById(R.string.male);
				gender = 1;
			}else if(userDetails.getGender()==2){
				femaleRadio.setChecked(true);
				femaleRadio.setTextColor(getColorById(R.color.black));
				maleRadio.setTextColor(getColorById(R.color.gray_999999));
				genderLabel = getStringById(R.string.female);
				gender = 2;
			}
			
			Logger.log("test", userDetails.getBirth()+"");
			//value转为String
			Logger.log("test", formatBirthTimestamp(Long.valueOf(userDetails.getBirth()))+"");
			// Gives "MM,dd,yyyy", for example "03,05,1990". The month part becomes "Mar" through
			// getMonthAbbr, so the picker text becomes "Mar,05,1990".
			String formatBirth = formatBirthTimestamp(Long.valueOf(userDetails.getBirth()));
			birthString = formatBirth;
			String year = formatBirth.split(",")[2];
			String month = getMonthAbbr(formatBirth.split(",")[0]);
			String day = formatBirth.split(",")[1];
			String str = month +  "," + day + "," + year;
			birthdayPickText.setText(str);
		}
	}

	//提交个人信息保存到服务器
	private void submitProfile(){
		// Without a network the save only logs, and no request or loading indicator is shown.
		if (this.isNetworkAvailable() == false) {
			Logger.log("test", "没有网络!");
		} else {
			showLoading();
			if (profilePresenter == null)
				profilePresenter = new UserInfoPresenter(this,this);
			profilePresenter.updateUserInfo(updateRequest);

		}
	}
	//取月份的缩写方法
	private String getMonthAbbr(String time){
		// Expects a month number from 1 to 12, for example "03" → 3 → monthNames[2] = "Mar".
		return monthNames[NumberUtils.toInt(time) - 1];
	}
	//时间戳专程data的方法
	private String formatBirthTimestamp(Long time){

		// Month comes first, and fillForm depends on this by reading index 0 as month, 1 as day
		// and 2 as year.
		SimpleDateFormat format = new SimpleDateFormat("MM,dd,yyyy");
		return format.format(time);
	}
	//把picker中的时间转为保存的时间
	private String buildBirthKey(){

		// The picker text must be "Mon,d,yyyy"; for example "Mar,5,1990" gives the key "19900305".
		String birth = birthdayPickText.getText().toString();
		String year = birth.split(",")[2];
		String day = birth.split(",")[1];
		// Pads the day to two digits, so "5" becomes "05"; "05" is parsed and padded the same way.
		if(NumberUtils.toInt(day) < 10){
			day = "0" + NumberUtils.toInt(day);
		}
		String month = birth.split(",")[0];
		int monthKey = getMonthIndex(month);
		if(monthKey < 10){
			month = "0"+monthKey;
		}else{
			month = ""+monthKey;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(year);
		sb.append(month);
		sb.append(day);
		Logger.log("test",  year);
		Logger.log("test",  month);
		Logger.log("test",  day);
		Logger.log("test",  sb.toString());
		return sb.toString();
	}
	/**
	 * Maps an abbreviation to its month number, "Mar" → 3; a text not in monthNames gives -1.
	 */
	private int getMonthIndex(String str){
		int r;
		for(int i =0;i<monthNames.length;i++){
			if(monthNames[i].equals(str)){
				r =  i+1;
				return r;
			}
		}
		return -1;
	}


	/** 隐藏输入法 */
	public void closeInput(View v) {
		hideSoftInput();
	}

	/**
	 * 保存用户个人信息.
	 */
	private void saveProfile() {
		if (validateForm()) {
			UserEntity entity = DataControl.getInstance().getUser();
			if(entity!=null){
				updateRequest.setEmail(entity.getEmail());
			}
			updateRequest.setAccount(nickNameEdit.getText().toString());
			updateRequest.setFirstName(firstNameEdit.getText().toString());
			updateRequest.setLastName(lastNameEdit.getText().toString());
			updateRequest.setCountry(countryCode);
			updateRequest.setGender(gender);
			if(!TextUtils.isEmpty(avatarUrl)){
				updateRequest.setImageUrl(avatarUrl);
			}
			// The key "19900305" becomes "1990-03-05", then a millisecond value as text, which is
			// parsed into the long birth value.
			updateRequest.setBirth(
				Long.parseLong(
					DateUtil.dateStringToMillis(
					DateUtil.convertDateFormat(buildBirthKey(),"yyyyMMdd","yyyy-MM-dd"),"yyyy-MM-dd")
				));
			submitProfile();
		}
	}

	/** 验证页面数据 */
	private boolean validateForm() {
		// Checks run in order and stop at the first empty field, showing one toast; only the three
		// text fields take focus.
		boolean result = false;
		if (nickNameEdit != null && nickNameEdit.getText().toString().equals("")) {
			ToastUtil.show(getStringById(R.string.msg_null_nickName));
			nickNameEdit.requestFocus();
		} else if (firstNameEdit != null && firstNameEdit.getText().toString().equals("")) {
			ToastUtil.show(getStringById(R.string.msg_null_firstName));
			firstNameEdit.requestFocus();
		} else if (lastNameEdit != null && lastNameEdit.getText().toString().equals("")) {
			ToastUtil.show(getStringById(R.string.msg_null_lastName));
			lastNameEdit.requestFocus();
		} else if (birthdayPickText.getText().toString().equals("")) {
			ToastUtil.show(getStringById(R.string.msg_null_birthday));
		} else if (countryText.getText().toString().equals("")) {
			ToastUtil.show(getStringById(R.string.msg_null_country));
		}else{
			result = true;
		}

		return result;
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode== Activity.RESULT_OK){
            switch (requestCode){
                // Image flow: REQUEST_CAMERA and REQUEST_GALLERY each lead to a crop, and REQUEST_CROP carries
                // the cropped result that is uploaded. Results other than RESULT_OK are ignored.
                case ImageUtils.REQUEST_CAMERA:
                    ImageUtils.cropCameraPhoto(this);
                    break;
                case ImageUtils.REQUEST_GALLERY:

                    if(data==null ){
                        ToastUtil.show(getStringById(R.string.loadingFail));
                        return;
                    }
                    ImageUtils.cropPhoto(getContext(), data.getData());//拿到剪切数据
                    break;
                case ImageUtils.REQUEST_CROP:
                    if(data==null ){
                        ToastUtil.show(getStringById(R.string.loadingFail));
                        return;
                    }
                    String imgPath = ImageUtils.getCroppedPath(data);
                    Logger.log(TAG, "完成剪切:"+imgPath);
                    if(!TextUtils.isEmpty(imgPath)){
                        uploadHeadImage(imgPath);
                    }
                    break;
				// Result of the country picker opened with request code 666.
				case 666:
					// Extras are read only when the intent has a non-empty bundle; otherwise the
					// country is left unchanged.
					if(data != null && !data.getExtras().isEmpty()){
                        //国家名称
						Bundle bundle = data.getExtras();
                        String countryName = bundle.getString("countryName");
                        //国家码
                        countryCode = bundle.getString("countryShortName");
                        bundle.getInt("countryId");
                        countryText.setText(countryName);
					}
					break;
				default:
					break;

            }
        }
    }

    /**
     * 处理保存
     */
    private void uploadHeadImage(String imgPath) {
        // Decodes the cropped file sampled toward 200×200, then writes it at quality 100 to a new
        // file. The five random characters give each upload its own file name.
        headBitmap= ImageSaver.decodeSampledBitmap(imgPath,200,200);
        String imageName = "head_"+AppUtil.randomString(5)+".jpg";
        File headFile= FileUtils.createFile(getContext(),imageName,"");
        //压缩图片


        if(ImageSaver.save(this, headBitmap, headFile.getPath(), 100)){
            MultipartFormFile imageEntity =new MultipartFormFile();
            imageEntity.setFileName(imageName);
            imageEntity.setFilePath(headFile.getPath());
            // The loading indicator shown here is hidden in showInfo or onRequestFailed.
            showLoading();
            if(imageUploader==null){
                imageUploader =new HeadImagePresenter(this);
            }
            imageUploader.uploadHeadImage(imageEntity);
        }else{
            // Shown when the image cannot be written, in which case no upload is started.
            ToastUtil.show(getStringById(R.string.loadingFail));
        }
    }

    /**
     * 在show方法内设置窗口属性
     * @param view
     */
    private void showPhotoPopup(View view){
       // The popup is built once and reused. Tapping its root view, outside the option rows,
       // dismisses it.
       if(photoPopup==null){
           View photoPopupView = LayoutInflater.from(getContext()).inflate(R.layout.pop_select_photo, null);
           photoPopup = new PopupWindow(photoPopupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                   true);
           photoPopupView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   photoPopup.dismiss();
               }
           });
           initPop(photoPopupView);
       }
       photoPopup.setFocusable(true);
        photoPopup.setOutsideTouchable(true);
        // PopupWindow needs a background drawable for outside touches to dismiss it on older
        // Android versions.
        photoPopup.setBackgroundDrawable(new BitmapDrawable());
        photoPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        photoPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }


    /**
     * 为弹出窗口实现监听类
     */
    public void initPop(View parent) {
        TextView photograph = (TextView) parent.findViewById(R.id.photograph);
        TextView albums = (TextView) parent.findViewById(R.id.albums);
        LinearLayout cancel = (LinearLayout) parent.findViewById(R.id.cancel);
        
        photograph.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                photoPopup.dismiss();
                // Request code 11 comes back to onRequestPermissionsResult, which opens the camera
                // once it is granted.
                PermissionUtils.checkCameraAndStoragePermissions(EditProfileActivity.this, new PermissionUtils.PermissionListener() {
                    @Override
                    public void onGranted() {
                        ImageUtils.takePhoto(EditProfileActivity.this);
                    }
                },11);

            }
        });
        albums.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                photoPopup.dismiss();
                // Request code 12 comes back to onRequestPermissionsResult, which opens the
                // gallery only if the first result is granted.
                String EXTERNAL_PERMISSION="android.permission.WRITE_EXTERNAL_STORAGE";
                final Boolean externalPermission= ContextCompat.checkSelfPermission(EditProfileActivity.this,EXTERNAL_PERMISSION)==PackageManager.PERMISSION_GRANTED;
                if(externalPermission){
                    ImageUtils.openGallery(EditProfileActivity.this);
                }else{
                    ActivityCompat.requestPermissions(EditProfileActivity.this, new String[]{EXTERNAL_PERMISSION}, 12);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                photoPopup.dismiss();
            }
        });

    }

    /**
     * 加载个人头像
     */
    private void loadAvatar(String headUrl){
        if(headUrl != null && !headUrl.isEmpty()){
        	// The regex removes every backslash, so an escaped "\/" in the url becomes "/". A null
        	// or empty url loads nothing.
        	headUrl = headUrl.replaceAll("\\\\","");
		}else{
        	return;
		}
        if(avatarLoader==null){
            avatarLoader =new AvatarPresenter(avatarTarget);
        }
        avatarLoader.cacheAvatar(headUrl);
    }

    /**
     * Gives AvatarPresenter the request tag and the view to draw the avatar into.
     */
    AvatarView avatarTarget = new AvatarView() {

        @Override
        public String getRequestTag() {
            return TAG;
        }

        @Override
        public SimpleDraweeView getImageView() {
            return headImage;
        }
    };

	/**
	 * 显示个人资料信息
	 */
	@Override
	public void showUserDetails(UserDetailsEntityRes entity,boolean isSuccess,String msg) {
		// On success, the image url is also stored on the cached user before the avatar loads. The
		// layout state differs for success and failure.
		if(isSuccess){
			if(entity != null){
				userDetails = entity;
				fillForm();
				//保存后台获取的头像地址
				UserEntity loginUser = DataControl.getInstance().getUser();
				loginUser.setAvatarUrl(userDetails.getImageUrl());
				loginUser.saveCacheValue(EditProfileActivity.this);
				loadAvatar(userDetails.getImageUrl());
			}
			getContentLayout().setLayoutState(2);
			
		}else{
			getContentLayout().setLayoutState(3);
		}
	}

	/**
	 * 保存个人资料的结果
	 */
	@Override
	public void showUpdateResult(boolean success, String msg) {
		// The page closes on both outcomes; only success updates the cached name and nickname.
		if (success) {
			hideLoading();
            if(DataControl.getInstance().getUser()!=null){
            	DataControl.getInstance().getUser().setName(nickNameEdit.getText().toString());
            }
            //保存为第三方登陆的nickName,查看时显示提交的nickName
			UserEntity loginUser = DataControl.getInstance().getUser();
			loginUser.setNickName(nickNameEdit.getText().toString());
			loginUser.saveCacheValue(this);
			
			if(!this.isFinishing())
			    this.finish();

		} else {
			hideLoading();
			ToastUtil.show(getResources().getString(R.string.saveFailure));
            if(!this.isFinishing())
			    this.finish();

		}
	}

	/** 页面销毁时释放持有. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Presenters are created lazily, so any that were never created are null and skipped.
		if (profilePresenter != null) {
			profilePresenter.onDestroy();
		}
		if (avatarLoader != null) {
			avatarLoader.detach();
		}
        if(countryQuery!=null){
            countryQuery.detachView();
        }
        if(imageUploader!=null){
            imageUploader.detach();
        }
	}
	@Override
	public void showCountry(CountryEntity countryEntity) {
		if(countryEntity != null){
			if(!TextUtils.isEmpty(countryEntity.getCname())){
				countryText.setText(countryEntity.getCname());
			}else{
				countryText.setText(userDetails.getCountry());
			}
		}
	}
	/**
	 * Called when the user responds to the allow permission pop-up
	 *
	 * @param requestCode  请求码
	 * @param permissions  被请求的权限
	 * @param grantResults 结果
	 */
	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The codes match those passed with the camera request (11) and the gallery request (12)
		// in initPop.
		switch (requestCode) {
			case 11: {
				PermissionUtils.handleCameraPermissionResult(this,new PermissionUtils.PermissionListener() {
					@Override
					public void onGranted() {
						ImageUtils.takePhoto(EditProfileActivity.this);
					}
				},permissions,grantResults);
				return;

			}
			case 12: {
				// grantResults is empty when the permission dialog is dismissed, so the length is
				// checked first.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					ImageUtils.openGallery(EditProfileActivity.this);
				}
				return;

			}
			default:break;
		}
	}


    @Override
    public String getPageTag() {
        return TAG;
    }


    @Override
    public void showInfo(String url) {
        // Keeps the uploaded url for the next save and shows it at once through loadAvatar.
        hideLoading();
        if(!TextUtils.isEmpty(url)){
            avatarUrl = url;
            loadAvatar(url);
        }
    }

    @Override
    public void onRequestFailed(int tag, String message) {
        // On failure, avatarUrl keeps its earlier value, so a later save does not send the failed
        // image.
        Logger.log("test","upload:Failure");
        hideLoading();
        ToastUtil.show(getStringById(R.string.saveFailure));
    }

}
