/*
 * Lets the user type text into an EditText, style it through list dialogs, sliders and a colour
 * picker, and turn it into a picture that is saved, shared or uploaded. Style lives in fields for
 * size, colours, padding, alignment, line spacing, aspect ratio and font path, and each change
 * handler updates a field and then applies it to the text box. getCurrentStyle gathers those
 * fields into a TextStyle, and setupTextStyle applies a TextStyle back. Saved styles come from
 * Disk when auto-save is on, and history entries arrive through EventBus between onCreate and
 * onDestroy. Saving and sharing ask the presenter for an image file of the text box, then record
 * history, style and an analytics event.
 */
package com.dradetro.emoji.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.dradetro.emoji.R;
import com.dradetro.emoji.data.NewImageEvent;
import com.dradetro.emoji.data.OnHistoryEvent;
import com.dradetro.emoji.helper.Disk;
import com.dradetro.emoji.helper.Helper;
import com.dradetro.emoji.helper.SettingHelper;
import com.dradetro.emoji.helper.WeChatHelper;
import com.dradetro.emoji.model.Font;
import com.dradetro.emoji.model.History;
import com.dradetro.emoji.model.TextStyle;
import com.dradetro.emoji.mvp.EmojiPresenter;
import com.dradetro.emoji.mvp.EmojiView;
import com.dradetro.emoji.ui.HostActivity;
import com.dradetro.emoji.ui.widget.ColorPicker;
import com.dradetro.emoji.ui.widget.OnColorPickedListener;
import com.dradetro.emoji.ui.widget.SeekBarDialog;
import com.dradetro.reusable.data.Provider;
import com.dradetro.reusable.ui.BaseFragment;
import com.dradetro.reusable.utils.AppUtils;
import com.dradetro.reusable.utils.DialogHelper;
import com.dradetro.reusable.utils.InputUtils;
import com.dradetro.reusable.utils.Tip;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang3.StringEscapeUtils;

public class EmojiFragment extends BaseFragment<EmojiPresenter> implements EmojiView {

    private WeChatHelper weChatHelper;
    /**
     * Slider bounds: a dialog's 0..1 percentage times one of these gives the value, e.g. 0.5 of
     * MAX_TEXT_SIZE is 78 and 0.5 of MAX_VERTICAL_PADDING is 100 dp.
     */
    private static final float MAX_TEXT_SIZE = 156f;
    private static final double MAX_HORIZONTAL_PADDING = 100;
    private static final double MAX_VERTICAL_PADDING = 200;
    private static final double MAX_SPACING = 16;
    /**
     * Where pictures are published, overridable with the system property emoji.upload.url.
     */
    private static final String UPLOAD_URL = System.getProperty("emoji.upload.url", "http://upload.example:8888/images");

    /**
     * Starting style values; resetEditText writes the same numbers (40, 16, 16, 4), so a reset
     * matches a fresh screen.
     */
    private float textSize = 40;

    int horizontalPadding = 16;
    int verticalPadding = 16;
    /**
     * Holds a dialog index: 0 centre, 1 start, 2 end, as read by setTextAlign.
     */
    private int align;
    private int lineSpacing = 4;
    /**
     * 0 means no ratio, so the box wraps its text; otherwise it is width divided by height, e.g.
     * 4.0/3.
     */
    private double aspectRatio;
    /**
     * Empty means the system typeface, both when applying a style and when choosing the first font
     * item.
     */
    private String fontFilePath = "";
    /**
     * Last text reported to analytics, so the same text is not counted twice in a row.
     */
    private String previousText = "";

    /**
     * Resolved ARGB colour values, not resource ids; init fills them from resources and TextStyle
     * stores them in this form.
     */
    int textColor;
    int bgColor;
    @Bind(R.id.text)
    EditText editText;
    @Bind(R.id.fab_menu)
    FloatingActionsMenu fabMenu;

    /**
     * The last label opens the colour picker and has no entry in bgColors, so labels 0..3 line up
     * with bgColors 0..3.
     */
    private String [] bgColorItems = new String[] {
            "透明背景",
            "微信默认背景",
            "QQ默认背景",
            "纯白色背景",
            "自定义颜色",
    };
    private int [] bgColors = new int[] {
            R.color.transparent,
            R.color.we_chat_default_bg,
            R.color.qq_default_bg,
            R.color.white};

    private String [] textColorItems = new String[] {"默认", "纯白色", "自定义颜色"};
    /**
     * One colour fewer than textColorItems for the same reason: the last label picks a custom
     * colour.
     */
    private int [] textColors = new int[] {R.color.black, R.color.white};
    private String [] alignItems = new String []{"居中(默认)", "左对齐", "右对齐"};
    /**
     * Indices 0..3 map to the ratios 0, 1, 4/3 and 16/9 in changeAspectRatio.
     */
    private String [] aspectRatioItems = new String []{"默认", "1:1", "4:3", "16:9"};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the history action through onCreateOptionsMenu; registerBus makes onEvent receive
        // OnHistoryEvent until onDestroy unregisters it.
        setHasOptionsMenu(true);
        registerBus();
        init();
    }

    private void init() {
        textColor = getResources().getColor(R.color.black);
        bgColor = getResources().getColor(R.color.transparent);
        weChatHelper = new WeChatHelper(getContext());
    }

    @Override
    public void onDestroy() {
        unregisterBus();
        super.onDestroy();
    }

    /**
     * Restores a chosen history entry: the text first, then its whole style through
     * setupTextStyle.
     */
    public void onEvent(OnHistoryEvent event) {
        editText.setText(event.getHistory().getText());
        setupTextStyle(event.getHistory().getStyle());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("文字表情");
        setupEditText();
        // Save and share are wired by hand rather than through the binder; a button missing from
        // the layout is simply skipped.
        FloatingActionButton saveFab = (FloatingActionButton) view.findViewById(R.id.save);
        FloatingActionButton shareFab = (FloatingActionButton) view.findViewById(R.id.share);
        if (saveFab != null) {
            saveFab.setOnClickListener(v -> saveImage());
        }
        if (shareFab != null) {
            shareFab.setOnClickListener(v -> shareImage());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_emoji, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_history:
                HostActivity.start(getContext(), FragmentRegister.HISTORY);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setupEditText() {
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Restores touch focus on each touch, because saving and sharing make the box
                // unfocusable before rendering; returning false lets the EditText handle the touch
                // as usual.
                editText.setFocusableInTouchMode(true);
                return false;
            }
        });
        editText.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Only a change of width or height starts a new ratio pass; a move without a resize
            // does not, e.g. left 0→10 with right 300→310 keeps the width at 300.
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                setAspectRatio();
            }
        });
        resetStyle();
    }


    protected void resetStyle() {
        // The stored style is restored only with auto-save on; otherwise the field defaults stay.
        if (SettingHelper.autoSaveStyleEnabled()) {
            setupTextStyle(Disk.getTextStyle());
        }
    }

    /**
     * A null style leaves everything as it is. Each field is set and then applied, padding through
     * dp conversion and the ratio through a posted measurement.
     */
    public void setupTextStyle(TextStyle style) {
        if (style != null) {
            textSize = style.getTextSize();
            editText.setTextSize(textSize);
            textColor = style.getTextColor();
            editText.setTextColor(textColor);
            bgColor = style.getBgColor();
            editText.setBackgroundColor(bgColor);
            horizontalPadding = style.getHorizontalPadding();
            verticalPadding = style.getVerticalPadding();
            resetPadding();
            align = style.getAlign();
            setTextAlign();
            lineSpacing = style.getLineSpacing();
            setLineSpacing();
            aspectRatio = style.getAspectRatio();
            setAspectRatio();
            fontFilePath = style.getFontFilePath();
            // The path is kept even when the file is gone, so a later save still records it, while
            // the box shows the default typeface.
            if (TextUtils.isEmpty(fontFilePath)) {
                editText.setTypeface(Typeface.DEFAULT);
            } else {
                File file = new File(fontFilePath);
                if (file.exists()) {
                    editText.setTypeface(Typeface.createFromFile(fontFilePath));
                } else {
                    editText.setTypeface(Typeface.DEFAULT);
                }
            }
        }
    }

    private void setLineSpacing() {
        // Converts the dp value to pixels of extra space, with multiplier 1 so the line height is
        // not scaled; e.g. 4 dp adds 4 dp between lines.
        editText.setLineSpacing(AppUtils.dpToPx(getContext(), lineSpacing), 1);
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_emoji;
    }

    @Override
    public EmojiPresenter getPresenter() {
        return new EmojiPresenter(this);
    }

    @OnClick({R.id.change_text_size, R.id.change_background, R.id.change_text_color, R.id.change_font,
            R.id.expand_vertical, R.id.expand_horizontal, R.id.change_align, R.id.change_line_spacing,
            R.id.change_aspect_ratio, R.id.reset})
    public void onClick(View view) {
        // Every style button is bound to this one method; the view id selects the handler, and
        // reset asks for confirmation first.
        switch (view.getId()) {
            case R.id.change_text_size:
                changeTextSize();
                break;
            case R.id.change_text_color:
                changeTextColor();
                break;
            case R.id.change_font:
                changeFont();
                break;
            case R.id.change_background:
                changeBackground();
                break;
            case R.id.expand_vertical:
                expandVertical();
                break;
            case R.id.expand_horizontal:
                expandHorizontal();
                break;
            case R.id.change_aspect_ratio:
                changeAspectRatio();
                break;
            case R.id.change_align:
                changeAlign();
                break;
            case R.id.change_line_spacing:
                changeLineSpacing();
                break;
            case R.id.reset:
                DialogHelper.showDialog(getContext(), "重置样式", "是否重置为默认样式？", "重置",
                        new DialogHelper.ClickListener() {
                            @Override
                            public void onPositiveClicked() {
                                resetEditText();
                            }
                        });
                break;
        }
    }

    private void changeTextSize() {
        final SeekBarDialog seekBarDialog = new SeekBarDialog(getContext());
        // The slider starts where the current size sits, 40/156 ≈ 0.256, and each move applies the
        // size live, so closing the dialog needs no extra step.
        seekBarDialog.setSeekBarPercentage(textSize/MAX_TEXT_SIZE);
        seekBarDialog.setText("当前文字大小：" + (int) textSize);
        seekBarDialog.setOnSeekBarChangeAdapter(new SeekBarDialog.OnSeekBarChangeAdapter() {
            @Override
            public void onProgressChange(int progress, double percentage) {
                // Cast to float and shown truncated, e.g. a percentage of 0.3 gives 46.8,
                // displayed as 46.
                textSize = (float) (percentage * MAX_TEXT_SIZE);
                seekBarDialog.setText("当前文字大小：" + (int) textSize);
                editText.setTextSize(textSize);
            }
        });
        seekBarDialog.show();
    }

    private void changeTextColor() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("更改文字颜色");
        builder.setItems(textColorItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // With three labels, index 2 opens the picker, while 0 and 1 index textColors.
                if (i == (textColorItems.length - 1)) {
                    pickTextColor();
                } else {
                    textColor = getResources().getColor(textColors[i]);
                    editText.setTextColor(textColor);
                }
            }
        });
        builder.show();
    }

    private void pickTextColor() {
        ColorPicker colorPicker = new ColorPicker(getContext());
        // The picker is seeded with the current colour; the field changes only when a colour is
        // actually picked.
        colorPicker.setHistoryColor(textColor);
        colorPicker.setOnColorPickedListener(new OnColorPickedListener() {
            @Override
            public void onColorPicked(int color) {
                textColor = color;
                editText.setTextColor(color);
            }
        });
        colorPicker.show();
    }


    public void changeFont() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("更换字体");

        // Items are: system font, one entry per available font, then the entry that opens the font
        // screen. With two fonts, items has length 4 and index 2 loads availableFontList.get(1).
        List<String> availableFontTitle = new ArrayList<>();
        availableFontTitle.add("系统字体");
        final List<Font> availableFontList = Disk.getAvailableFontList();
        for (Font font : availableFontList) {
            availableFontTitle.add(font.getFontName());
        }
        availableFontTitle.add("添加更多字体");

        final String [] items = availableFontTitle.toArray(new String[0]);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == 0) {
                    editText.setTypeface(Typeface.DEFAULT);
                    fontFilePath = "";
                } else {
                    if (i == items.length - 1) {
                        HostActivity.start(getContext(), FragmentRegister.FONT);
                    } else {
                        Font targetFont = availableFontList.get(i - 1);
                        // fontFilePath is set only after the typeface loads; for a failing file a
                        // tip is shown and the previous font and path stay.
                        try {
                            Typeface typeface = Typeface.createFromFile(targetFont.getFontFile());
                            fontFilePath = targetFont.getLocalPath();
                            editText.setTypeface(typeface);
                        } catch (Exception e) {
                            Tip.show("该字体不支持或已损坏");
                        }
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * 展示颜色对话框
     */
    private void changeBackground() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("更改背景颜色");
        builder.setItems(getBgColorItems(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Five labels and four colours: index 4 opens the picker, while 0..3 read bgColors
                // through getBgColors.
                if (i == (getBgColorItems().length - 1)) {
                    pickBgColor();
                } else {
                    bgColor = getResources().getColor(getBgColors()[i]);
                    setBackground();
                }
            }
        });
        builder.show();
    }

    public String[] getBgColorItems() {
        return bgColorItems;
    }

    public int[] getBgColors() {
        return bgColors;
    }

    /**
     * Applies the stored bgColor, so callers set the field first.
     */
    public void setBackground() {
        editText.setBackgroundColor(bgColor);
    }

    private void pickBgColor() {
        ColorPicker colorPicker = new ColorPicker(getContext());
        colorPicker.setHistoryColor(bgColor);
        colorPicker.setOnColorPickedListener(new OnColorPickedListener() {
            @Override
            public void onColorPicked(int color) {
                bgColor = color;
                setBackground();
            }
        });
        colorPicker.show();
    }

    /**
     * 展示更改留白对话框
     */
    public void expandVertical() {
        final SeekBarDialog dialog = new SeekBarDialog(getContext());
        // verticalPadding is an int but MAX_VERTICAL_PADDING is a double, so the division keeps
        // its fraction: 16/200 gives 0.08.
        dialog.setSeekBarPercentage(verticalPadding / MAX_VERTICAL_PADDING);
        dialog.setText("背景上下内边距：" + verticalPadding);
        dialog.setOnSeekBarChangeAdapter(new SeekBarDialog.OnSeekBarChangeAdapter() {
            @Override
            public void onProgressChange(int progress, double percentage) {
                // Stored in dp; resetPadding converts it to pixels.
                verticalPadding = (int) (percentage * MAX_VERTICAL_PADDING);
                dialog.setText("背景上下内边距：" + verticalPadding);
                resetPadding();
            }
        });
        dialog.show();
    }

    /**
     * 展示更改留白对话框
     */
    public void expandHorizontal() {
        final SeekBarDialog dialog = new SeekBarDialog(getContext());
        dialog.setSeekBarPercentage(horizontalPadding / MAX_HORIZONTAL_PADDING);
        dialog.setText("背景左右内边距：" + horizontalPadding);
        dialog.setOnSeekBarChangeAdapter(new SeekBarDialog.OnSeekBarChangeAdapter() {
            @Override
            public void onProgressChange(int progress, double percentage) {
                horizontalPadding = (int) (percentage * MAX_HORIZONTAL_PADDING);
                dialog.setText("背景左右内边距：" + horizontalPadding);
                resetPadding();
            }
        });
        dialog.show();
    }

    public void resetPadding() {
        // Left and right share horizontalPadding, and top and bottom share verticalPadding.
        editText.setPadding(dpToPx(horizontalPadding), dpToPx(verticalPadding), dpToPx(horizontalPadding), dpToPx(verticalPadding));
    }

    private void changeAspectRatio() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("更改背景比例");
        builder.setItems(aspectRatioItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // An index outside 0..3 keeps the previous ratio, and setAspectRatio still runs.
                switch (i) {
                    case 0:
                        aspectRatio = 0;
                        break;
                    case 1:
                        aspectRatio = 1;
                        break;
                    case 2:
                        aspectRatio = 4.0 / 3;
                        break;
                    case 3:
                        aspectRatio = 16.0 / 9;
                        break;
                }
                setAspectRatio();
            }
        });
        builder.show();
    }

    /**
     * Gives the text box the chosen width:height by growing its shorter side; 0 wraps the text.
     * Posted, so that the box is measured within its laid-out parent.
     */
    private void setAspectRatio() {
        // The minimums are cleared first, so the measurement reflects the text alone rather than
        // the size forced by the previous ratio.
        editText.post(() -> {
            editText.setMinimumWidth(0);
            editText.setMinimumHeight(0);
            if (aspectRatio > 0) {
                int parentWidth = ((View) editText.getParent()).getWidth();
                // The width spec comes from the parent's exact width and the box's own layout
                // width; the height is unspecified, so the box reports the height its text needs.
                editText.measure(ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY),
                        0, editText.getLayoutParams().width), View.MeasureSpec.UNSPECIFIED);
                int width = editText.getMeasuredWidth();
                int height = editText.getMeasuredHeight();
                // Width 300 and height 100 at 4/3 give a minimum width of max(300, 134) = 300 and
                // a minimum height of max(100, 225) = 225, so the box becomes 300 by 225.
                editText.setMinimumWidth(Math.max(width, (int) Math.ceil(height * aspectRatio)));
                // At 16/9 a tall box of 100 by 300 instead widens to 534 by 300, since 100/1.78
                // rounds up to only 57.
                editText.setMinimumHeight(Math.max(height, (int) Math.ceil(width / aspectRatio)));
            }
        });
    }

    /**
     * 展示更改对齐对话框
     */
    public void changeAlign() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("更改对齐方式");
        builder.setItems(alignItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The index is stored as it is, so the order of alignItems must match the cases in
                // setTextAlign.
                align = i;
                setTextAlign();
            }
        });
        builder.show();
    }

    private void setTextAlign() {
        // Any other value leaves the gravity unchanged.
        switch (align) {
            case 0:
                editText.setGravity(Gravity.CENTER);
                break;
            case 1:
                editText.setGravity(Gravity.START);
                break;
            case 2:
                editText.setGravity(Gravity.END);
                break;
        }
    }

    /**
     * 改变行间距
     */
    public void changeLineSpacing() {
        final SeekBarDialog dialog = new SeekBarDialog(getContext());
        // 4/16 = 0.25 starts the slider; values are whole dp from 0 to 16.
        dialog.setSeekBarPercentage(lineSpacing / MAX_SPACING);
        dialog.setText("当前行间距：" + lineSpacing);
        dialog.setOnSeekBarChangeAdapter(new SeekBarDialog.OnSeekBarChangeAdapter() {
            @Override
            public void onProgressChange(int progress, double percentage) {
                lineSpacing = (int) (percentage * MAX_SPACING);
                dialog.setText("当前行间距：" + lineSpacing);
                setLineSpacing();
            }
        });
        dialog.show();
    }

    public void resetEditText() {
        // Builds the default style and routes it through setupTextStyle, so the fields and the box
        // change together; it is then persisted only if auto-save is on.
        TextStyle textStyle = new TextStyle();
        textStyle.setHorizontalPadding(16);
        textStyle.setVerticalPadding(16);
        textStyle.setTextColor(getResources().getColor(R.color.black));
        textStyle.setBgColor(getResources().getColor(R.color.transparent));
        textStyle.setTextSize(40);
        textStyle.setFontFilePath("");
        textStyle.setAlign(0);
        textStyle.setLineSpacing(4);
        textStyle.setAspectRatio(0);
        setupTextStyle(textStyle);
        saveTextStyle();
    }

    public void saveImage() {
        // Collapses the menu, then renders only if the presenter accepts the input; a null file
        // means nothing is recorded.
        fabMenu.collapse();
        if (presenter.ensureInput(editText)) {
            // Focus is dropped before the box is captured; the touch listener brings it back on
            // the next touch.
            editText.setFocusable(false);
            File imageFile = presenter.getImageFileFromView(editText);
            if (imageFile != null) {
                onImageSaved(imageFile);
            }
        }
    }

    public void shareImage() {
        fabMenu.collapse();
        if (presenter.ensureInput(editText)) {
            editText.setFocusable(false);
            File imageFile = presenter.getImageFileFromView(editText);
            if (imageFile != null) {
                showShareDialog(imageFile);
            }
        }
    }

    /**
     * Same capture as saving, but the file is uploaded with the box's text as its description.
     */
    public void sendImage() {
        if (presenter.ensureInput(editText)) {
            editText.setFocusable(false);
            File imageFile = presenter.getImageFileFromView(editText);
            if (imageFile != null) {
                uploadImage(imageFile, InputUtils.getString(editText));
            }
        }
    }

    private void uploadImage(File file, String info) {
        DialogHelper.showProgress(getContext(), "正在上传该图片...");
        // escapeJava turns quotes, control characters and non-ASCII characters into backslash
        // escapes, so the text travels as ASCII in the form field.
        String escapedInfo = StringEscapeUtils.escapeJava(info);
        Logger.d("Info is " + escapedInfo);
        // A multipart form with two parts: imageInfo, and imageFile sent as image/png under the
        // file's own name.
        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("imageInfo", escapedInfo)
                .addFormDataPart("imageFile", file.getName(), RequestBody.create(MediaType.parse("image/png"), file))
                .build();
        Request request = new Request.Builder()
                .url(UPLOAD_URL)
                .addHeader("token", Disk.getToken())
                .addHeader("Accept", "application/json")
                .post(requestBody)
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();
        // enqueue runs the request away from the calling thread and calls back on OkHttp's worker
        // thread; each callback hides the progress dialog first.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DialogHelper.hideProgress();
                showLongSnackbar(e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                DialogHelper.hideProgress();
                // The body is read once, before the status check, so it can be logged for both
                // outcomes.
                String body = response.body().string();
                Logger.d(body);
                if (!response.isSuccessful()) {
                    showLongSnackbar("上传失败：" + response.code());
                    return;
                }
                // The server reports a refused upload, such as an expired login, by its errCode.
                com.dradetro.emoji.model.Response result = Provider.provideGson().fromJson(body, com.dradetro.emoji.model.Response.class);
                // A null result, as Gson gives for an empty body, counts as success; only a
                // non-zero error code stops the flow.
                if (result != null && result.getErrorCode() != 0) {
                    showLongSnackbar(result.getMessage());
                    return;
                }
                // On success the screen closes, and NewImageEvent tells bus subscribers that a new
                // picture exists.
                finish();
                EventBus.getDefault().post(new NewImageEvent());
            }
        });
    }

    public void onImageSaved(File file) {
        // Order: the media scanner learns of the file, then history, style and analytics record
        // the text, then the saved path is shown.
        tellSystemImageAdded(file);
        addTextToHistory();
        saveTextStyle();
        addTextToEvent();
        Tip.show("已将图片保存至" + file.getAbsolutePath());
    }

    public void onImageShared(File file) {
        // Same bookkeeping as saving, without the media scan or the path tip; it runs after either
        // share item.
        addTextToHistory();
        saveTextStyle();
        addTextToEvent();
    }

    /**
     * 计算文字表情的次数
     */
    private void addTextToEvent() {
        String currentText = InputUtils.getString(editText);
        // Counts a text only when it differs from the last one counted, e.g. saving and then
        // sharing the same text sends one event.
        if (!currentText.equals(previousText)) {
            Map<String, String> params = new HashMap<>();
            params.put(getEventKey(), currentText);
            previousText = currentText;
            // The event name carries the day, so counts are split per day.
            MobclickAgent.onEvent(getContext(), getEventName(), params);
        }
    }

    private String getEventName() {
        // The pattern yyyy_MM_dd gives names made of emoji_ followed by year, month and day joined
        // by underscores.
        DateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd");
        return "emoji_" + dateFormat.format(new Date());
    }

    private String getEventKey() {
        // Spreads texts across keys named emoji plus the number from Helper.randInt(1, 5).
        return "emoji" + Helper.randInt(1, 5);
    }

    private void saveTextStyle() {
        // Persisted only with auto-save on, the same condition under which resetStyle reads it
        // back.
        if (SettingHelper.autoSaveStyleEnabled()) {
            Disk.setTextStyle(getCurrentStyle());
        }
    }

    private static final String SHARE = "share";

    /**
     * Snapshot of every style field, used by history entries and saved styles; setupTextStyle
     * reads the same fields back.
     */
    private TextStyle getCurrentStyle() {
        TextStyle style = new TextStyle();
        style.setBgColor(bgColor);
        style.setTextColor(textColor);
        style.setHorizontalPadding(horizontalPadding);
        style.setVerticalPadding(verticalPadding);
        style.setTextSize(textSize);
        style.setFontFilePath(fontFilePath);
        style.setAlign(align);
        style.setAspectRatio(aspectRatio);
        style.setLineSpacing(lineSpacing);
        return style;
    }

    private void showShareDialog(final File file) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        String[] items = {"分享到微信", "分享到其他"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Index 0 hands the path to WeChatHelper; index 1 opens the system chooser with
                // the file as an image/png stream and logs a share event.
                if (i == 0) {
                    weChatHelper.shareEmoji(file.getAbsolutePath());
                } else if (i == 1) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/png");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    getContext().startActivity(Intent.createChooser(intent, "分享图片到..."));
                    MobclickAgent.onEvent(getContext(), SHARE);
                }
                onImageShared(file);
            }
        });
        builder.show();

    }

    public void addTextToHistory() {
        // Pairs the raw text with the current style so that onEvent can later restore both.
        History history = new History(editText.getText().toString(), getCurrentStyle());
        Disk.addToHistory(history);
    }

    public void tellSystemImageAdded(File file) {
        // From KitKat on, the single file goes to the media scanner; older versions announce the
        // whole external storage as mounted to start a rescan.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            getActivity().sendBroadcast(mediaScanIntent);
        } else {
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" +  Environment.getExternalStorageDirectory())));
        }
    }

    public int dpToPx(int dp) {
        // Turns the dp values kept in the padding fields into pixels for setPadding.
        return AppUtils.dpToPx(getContext(), dp);
    }

}
