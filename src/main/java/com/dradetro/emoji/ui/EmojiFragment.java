/*
 * Implements the screen where the user types text, styles it, and exports it as an image. The
 * style is held in fields (size, colors, paddings, alignment, line spacing, font path). Every
 * control writes one field and applies it to the EditText, so the fields and the view stay in
 * step. setupTextStyle loads a whole TextStyle into both, and getCurrentStyle rebuilds one from
 * the fields; saved styles, history entries and resets pass through that pair. Saving or sharing
 * asks the presenter to render the EditText to a file, then records history, persists the style
 * and reports an analytics event.
 */
package com.dradetro.emoji.ui;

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
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.umeng.analytics.MobclickAgent;
import com.dradetro.emoji.R;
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
import com.dradetro.emoji.ui.fragment.FragmentRegister;
import com.dradetro.emoji.ui.widget.ColorPicker;
import com.dradetro.emoji.ui.widget.OnColorPickedListener;
import com.dradetro.emoji.ui.widget.SeekBarDialog;
import com.dradetro.reusable.ui.BaseFragment;
import com.dradetro.reusable.utils.AppUtils;
import com.dradetro.reusable.utils.DialogHelper;
import com.dradetro.reusable.utils.FileUtils;
import com.dradetro.reusable.utils.InputUtils;
import com.dradetro.reusable.utils.Once;
import com.dradetro.reusable.utils.Tip;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("FieldCanBeLocal")
public class EmojiFragment extends BaseFragment<EmojiPresenter> implements EmojiView {
    /**
     * Each MAX value is the full-scale end of its seek bar: a stored value v shows as v / MAX, and
     * a bar fraction p becomes MAX * p.
     */
    private static final float MAX_SIZE = 200;
    private static final String HAS_SHOW_INSTRUCTION = "has_show_instruction";
    private static final String SHARE = "share";
    private static final double MAX_VERTICAL_PADDING = 200;
    private static final double MAX_HORIZONTAL_PADDING = 100;
    private static final double MAX_SPACING = 16;

    @Bind(R.id.text)
    EditText editText;
    @Bind(R.id.fab_menu)
    FloatingActionsMenu fabMenu;

    /**
     * Colors are held as resolved ARGB ints, not resource ids, so a custom picked color and a
     * preset one are stored alike.
     */
    private int textColor, bgColor;
    private WeChatHelper weChatHelper;
    /**
     * These starting values equal the ones resetEditText applies, so a fresh screen and a reset
     * look the same.
     */
    private float textSize = 40;
    private int horizontalPadding = 16;
    private int verticalPadding = 16;
    private int lineSpacing = 4;
    private int align;
    private String fontFilePath = "";
    /**
     * Holds the last text reported to analytics, so the same text is not reported twice in a row;
     * it starts empty.
     */
    private String previousText = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps onEvent active for the whole
        // fragment lifetime, including while its view is absent.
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
     * Loads a history entry picked elsewhere: its text replaces the current text, and its stored
     * style is applied through setupTextStyle.
     */
    @SuppressWarnings("unused")
    public void onEvent(OnHistoryEvent event) {
        editText.setText(event.getHistory().getText());
        setupTextStyle(event.getHistory().getStyle());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag is marked at posting time, not when the dialog appears, so the hint is offered
        // once even if the delayed dialog never shows.
        if (!Once.beenDone(HAS_SHOW_INSTRUCTION)) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.showDialog(getContext(), "底部编辑栏可滑动", "底部编辑栏的图标可以横向滑动。", "我知道了");
                }
            }, 500);
            Once.markDone(HAS_SHOW_INSTRUCTION);
        }
        setupEditText();
    }

    private void setupEditText() {
        // Returning false leaves normal touch handling to the EditText. The listener also restores
        // focusability after onFabClick or shareToWeChat turned focus off, and collapses the
        // action menu.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                editText.setFocusableInTouchMode(true);
                closeFabMenu();
                return false;
            }
        });
        // A saved style is restored only when the auto-save setting is on; otherwise the field
        // defaults stand.
        if (SettingHelper.autoSaveStyleEnabled()) {
            setupTextStyle(Disk.getTextStyle());
        }
    }

    @SuppressWarnings("WeakerAccess")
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
            resetEditTextPadding();
            align = style.getAlign();
            setTextAlign();
            lineSpacing = style.getLineSpacing();
            setLineSpacing();
            fontFilePath = style.getFontFilePath();
            // An empty path or a path whose file no longer exists both fall back to the default
            // typeface. The stored path is kept as is, so getCurrentStyle still reports it.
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
        // Line spacing is stored in dp and converted here, with the multiplier fixed at 1.0, so
        // only the extra spacing changes.
        editText.setLineSpacing(AppUtils.dpToPx(getContext(), lineSpacing), 1.0f);
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_emoji;
    }

    @Override
    public EmojiPresenter getPresenter() {
        return new EmojiPresenter(this);
    }

    private void closeFabMenu() {
        if (fabMenu.isExpanded()) {
            fabMenu.collapse();
        }
    }

    @OnClick({R.id.change_text_size, R.id.change_text_color, R.id.change_font, R.id.change_background,
            R.id.expand_vertical, R.id.expand_horizontal, R.id.change_align, R.id.change_line_spacing,
            R.id.reset})
    public void onClick(View view) {
        // Ids not listed here do nothing; only the reset case asks for confirmation first.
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
            case R.id.change_align:
                changeAlign();
                break;
            case R.id.change_line_spacing:
                changeLineSpacing();
                break;
            case R.id.reset:
                DialogHelper.showDialog(getContext(), "重置样式", "是否重置为默认样式？", "重置", new DialogHelper.ClickListener() {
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
        // For example, the default textSize of 40 opens the bar at 40 / 200 = 0.2. Moving it to
        // 0.5 sets the size to 100, applied live while dragging.
        seekBarDialog.setSeekBarPercentage(textSize / MAX_SIZE);
        seekBarDialog.setText("当前文字大小：" + textSize);
        seekBarDialog.setOnSeekBarChangeAdapter(new SeekBarDialog.OnSeekBarChangeAdapter() {
            @Override
            public void onProgressChange(int progress, double percentage) {
                textSize = (float) (MAX_SIZE * percentage);
                seekBarDialog.setText("当前文字大小：" + textSize);
                editText.setTextSize(textSize);
            }
        });
        seekBarDialog.show();
    }

    private String[] bgColorItems = new String[]{"透明背景", "微信默认背景", "QQ默认背景", "纯白色背景", "自定义颜色"};
    /**
     * Preset arrays are one shorter than their label arrays because the last label means custom
     * color. Index which maps straight to the preset at the same position.
     */
    private int[] bgColors = new int[]{R.color.transparent, R.color.we_chat_default_bg, R.color.qq_default_bg, R.color.white};
    private String[] textColorItems = new String[]{"默认", "纯白色", "自定义颜色"};
    private int[] textColors = new int[]{R.color.black, R.color.white};

    private void changeTextColor() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("更改文字颜色");
        builder.setItems(textColorItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (which == textColorItems.length - 1) { // 自定义
                    pickTextColor();
                } else {
                    textColor = getResources().getColor(textColors[which]);
                    editText.setTextColor(textColor);
                }
            }
        });
        builder.show();
    }

    private void pickTextColor() {
        ColorPicker colorPicker = new ColorPicker(getContext());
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

    @SuppressWarnings("WeakerAccess")
    public void changeFont() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("更换字体");

        // The item list is the system font at index 0, then each available font in list order,
        // then an add-more entry last.
        List<String> availableFontTitle = new ArrayList<>();
        availableFontTitle.add("系统字体");

        final List<Font> availableFontList = Disk.getAvailableFontList();
        for (Font font : availableFontList) {
            availableFontTitle.add(font.getFontName());
        }
        availableFontTitle.add("添加更多字体");

        final String[] items = availableFontTitle.toArray(new String[0]);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (which == 0) { // 系统字体
                    editText.setTypeface(Typeface.DEFAULT);
                    fontFilePath = "";
                } else if (which == items.length - 1) {
                    HostActivity.start(getContext(), FragmentRegister.FONT);
                } else {
                    // With two fonts the items are [system, font A, font B, add more]; which 2
                    // gives list index 1 (font B) and which 3 opens the font screen.
                    Font targetFont = availableFontList.get(which - 1);
                    // Any failure while loading the file shows a tip and leaves both the typeface
                    // and fontFilePath unchanged.
                    try {
                        Typeface typeface = Typeface.createFromFile(targetFont.getFontFile());
                        fontFilePath = targetFont.getLocalPath();
                        editText.setTypeface(typeface);
                    } catch (Exception e) {
                        Tip.show("该字体不支持或已损坏");
                    }
                }
            }
        });
        builder.show();
    }

    private void changeBackground() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("更改背景颜色");
        builder.setItems(bgColorItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (which == bgColorItems.length - 1) { // 自定义
                    pickBgColor();
                } else {
                    bgColor = getResources().getColor(bgColors[which]);
                    editText.setBackgroundColor(bgColor);
                }
            }
        });
        builder.show();
    }

    private void pickBgColor() {
        ColorPicker colorPicker = new ColorPicker(getContext());
        colorPicker.setHistoryColor(bgColor);
        colorPicker.setOnColorPickedListener(new OnColorPickedListener() {
            @Override
            public void onColorPicked(int color) {
                bgColor = color;
                editText.setBackgroundColor(bgColor);
            }
        });
        colorPicker.show();
    }

    @SuppressWarnings("WeakerAccess")
    public void expandVertical() {
        final SeekBarDialog dialog = new SeekBarDialog(getContext());
        // Division by a double keeps the fraction: the default 16 opens at 16 / 200 = 0.08.
        dialog.setSeekBarPercentage(verticalPadding / MAX_VERTICAL_PADDING);
        dialog.setText("背景上下内边距：" + verticalPadding);
        dialog.setOnSeekBarChangeAdapter(new SeekBarDialog.OnSeekBarChangeAdapter() {
            @Override
            public void onProgressChange(int progress, double percentage) {
                // The cast truncates: a fraction of 0.333 gives 66 rather than 66.6.
                verticalPadding = (int) (MAX_VERTICAL_PADDING * percentage);
                dialog.setText("背景上下内边距：" + verticalPadding);
                resetEditTextPadding();
            }
        });
        dialog.show();
    }

    @SuppressWarnings("WeakerAccess")
    public void expandHorizontal() {
        final SeekBarDialog dialog = new SeekBarDialog(getContext());
        // Horizontal padding has half the range of vertical: the default 16 opens at 0.16, and a
        // fraction of 0.333 gives 33.
        dialog.setSeekBarPercentage(horizontalPadding / MAX_HORIZONTAL_PADDING);
        dialog.setText("背景左右内边距：" + horizontalPadding);
        dialog.setOnSeekBarChangeAdapter(new SeekBarDialog.OnSeekBarChangeAdapter() {
            @Override
            public void onProgressChange(int progress, double percentage) {
                horizontalPadding = (int) (MAX_HORIZONTAL_PADDING * percentage);
                dialog.setText("背景左右内边距：" + horizontalPadding);
                resetEditTextPadding();
            }
        });
        dialog.show();
    }

    private void resetEditTextPadding() {
        // The same value is used on both sides of each axis, so the text stays centered within the
        // background; dp values are converted to pixels on each call.
        editText.setPadding(dpToPx(horizontalPadding), dpToPx(verticalPadding),
                dpToPx(horizontalPadding), dpToPx(verticalPadding));
    }

    private String[] alignItems = new String[]{"居中(默认)", "左对齐", "右对齐"};

    @SuppressWarnings("WeakerAccess")
    public void changeAlign() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("更改对齐方式");
        builder.setItems(alignItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // The list index is stored as the alignment code, so alignItems order must match
                // the cases in setTextAlign.
                align = which;
                setTextAlign();
            }
        });
        builder.show();
    }

    private void setTextAlign() {
        // A code outside 0 to 2 leaves the current gravity untouched.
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

    @SuppressWarnings("WeakerAccess")
    public void changeLineSpacing() {
        final SeekBarDialog dialog = new SeekBarDialog(getContext());
        dialog.setSeekBarPercentage(lineSpacing / MAX_SPACING);
        dialog.setText("当前行间距：" + lineSpacing);
        dialog.setOnSeekBarChangeAdapter(new SeekBarDialog.OnSeekBarChangeAdapter() {
            @Override
            public void onProgressChange(int progress, double percentage) {
                // The range is 0 to 16 dp: the default 4 opens at 0.25, and a fraction of 0.3
                // gives 4.8, which truncates to 4.
                lineSpacing = (int) (MAX_SPACING * percentage);
                dialog.setText("当前行间距：" + lineSpacing);
                setLineSpacing();
            }
        });
        dialog.show();
    }

    @SuppressWarnings("WeakerAccess")
    public void resetEditText() {
        // A default style passed through setupTextStyle, so the fields and the view are reset
        // together and the font falls back to the system typeface.
        TextStyle style = new TextStyle();
        style.setHorizontalPadding(16);
        style.setVerticalPadding(16);
        style.setTextColor(getResources().getColor(R.color.black));
        style.setBgColor(getResources().getColor(R.color.transparent));
        style.setTextSize(40);
        style.setFontFilePath("");
        style.setAlign(0);
        style.setLineSpacing(4);
        setupTextStyle(style);
    }

    // 保存图片
    @OnClick(R.id.fab)
    public void onFabClick() {
        // Nothing is rendered unless the presenter accepts the current input. The menu is
        // collapsed whether or not saving succeeded.
        if (presenter.ensureInput(editText)) {
            // Focus is dropped before rendering the view to a file; the touch listener in
            // setupEditText makes it focusable again at the next touch.
            editText.setFocusable(false);
            File imageFile = presenter.getImageFileFromView(editText);
            if (imageFile != null) {
                onImageSaved(imageFile);
            }
        }
        closeFabMenu();
    }

    // 微信分享
    @OnClick(R.id.we_chat)
    public void shareToWeChat() {
        if (presenter.ensureInput(editText)) {
            editText.setFocusable(false);
            File imageFile = presenter.getImageFileFromView(editText);
            if (imageFile != null) {
                // Sharing happens before the bookkeeping, and a null file skips both.
                weChatHelper.shareEmoji(imageFile.getPath());
                onImageShared();
            }
        }
        closeFabMenu();
    }

    @SuppressWarnings("WeakerAccess")
    public void onImageSaved(File file) {
        // Steps after the media scan record history, offer follow-up actions, persist the style
        // only if auto-save is on, and report analytics.
        tellSystemImageAdded(file);
        addTextToHistory();
        showSavedDialog(file);
        saveTextStyle();
        addTextToEvent();
    }

    public void onImageShared() {
        addTextToHistory();
        saveTextStyle();
        addTextToEvent();
    }

    private void addTextToEvent() {
        String currentText = InputUtils.getString(editText);
        // Only text that differs from the last reported text is sent, so sharing the same text
        // twice produces one event.
        if (!currentText.equals(previousText)) {
            HashMap<String, String> map = new HashMap<>();
            map.put(getEventKey(), currentText);
            previousText = currentText;
            MobclickAgent.onEvent(getContext(), getEventName(), map);
        }
    }

    private String getEventName() {
        // The event name is image_ followed by the current year, month and day joined by
        // underscores, so each day gets its own event name.
        DateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd");
        return "image_" + dateFormat.format(new Date());
    }

    private String getEventKey() {
        // The key is text_ plus a number drawn from Helper.randInt with bounds 1 and 10, so one
        // text may be stored under different keys across events.
        return "text_" + Helper.randInt(1, 10);
    }

    private void saveTextStyle() {
        if (SettingHelper.autoSaveStyleEnabled()) {
            Disk.setTextStyle(getCurrentStyle());
        }
    }

    /**
     * Rebuilds the style purely from fields, so it reflects what controls set even if the view was
     * changed by other means.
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
        style.setLineSpacing(lineSpacing);
        return style;
    }

    private void showSavedDialog(final File file) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("已保存该文字表情，接下来你想对它做什么？");
        final String[] items = {"打开它", "分享给朋友", "继续编辑"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Choosing the third item, keep editing, matches neither branch and simply closes
                // the list.
                if (which == 0) { // 打开它
                    FileUtils.openImageFile(getContext(), file);
                } else if (which == 1) { // 分享给朋友
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/png");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    getContext().startActivity(Intent.createChooser(shareIntent, "分享图片到..."));
                    MobclickAgent.onEvent(getContext(), SHARE);
                }
                // 继续编辑，毋需操作
            }
        });
        builder.show();
    }

    @SuppressWarnings("WeakerAccess")
    public void addTextToHistory() {
        // The raw text is stored with a snapshot of the current style, so a history event can
        // later restore both through onEvent.
        History history = new History(editText.getText().toString(), getCurrentStyle());
        Disk.addToHistory(history);
    }

    @SuppressWarnings("WeakerAccess")
    public void tellSystemImageAdded(File file) {
        // From KitKat on, only the new file is scanned; older versions broadcast a mount of the
        // whole external storage to trigger a full rescan.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            getActivity().sendBroadcast(mediaScanIntent);
        } else {
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" +
                    Environment.getExternalStorageDirectory())));
        }
    }

    private int dpToPx(int dp) {
        return AppUtils.dpToPx(getContext(), dp);
    }
}
