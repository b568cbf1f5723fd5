/*
 * A recycler adapter lists fonts and lets each row download or delete its font file. A download
 * click either reuses an existing file or queues a request on the adapter's single download
 * manager. Progress and result are written back to the row while it still shows that font. A flag
 * array shared by all holders records rows with downloads in flight, which fontsAreDownloading
 * scans. Finished downloads and deletions update the Font model and post an event on the default
 * EventBus, so other screens learn of the change without holding the adapter.
 */
package com.dradetro.emoji.adapter;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;
import com.dradetro.emoji.R;
import com.dradetro.emoji.data.OnDeleteFontEvent;
import com.dradetro.emoji.data.OnFontChangeEvent;
import com.dradetro.emoji.model.Font;
import com.dradetro.reusable.utils.DialogHelper;
import com.dradetro.reusable.utils.Tip;
import com.dradetro.reusable.widget.BaseRecyclerAdapter;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

public class FontAdapter extends BaseRecyclerAdapter<Font> {

    /**
     * One manager per adapter, so cancelAllTask reaches every request queued from any row.
     */
    private ThinDownloadManager downloadManager;
    /**
     * Holds one flag per row, set on a download click with an address and cleared once the font
     * is marked downloaded or the download fails. It is sized once from the initial list, so row
     * positions must stay below that size.
     */
    private boolean[] downloadStatusMask;

    public FontAdapter(List<Font> fontList) {
        super(fontList);
        downloadManager = new ThinDownloadManager();
        downloadStatusMask = new boolean[fontList.size()];
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_font;
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new FontHolder(view);
    }

    /**
     * Cancels the queued requests but does not touch downloadStatusMask itself.
     */
    public void cancelAllTask() {
        downloadManager.cancelAll();
    }


    /**
     * Returns true as soon as any row is flagged; with an empty font list the array has no entries
     * and the result is false.
     */
    public boolean fontsAreDownloading() {
        for (boolean isDownloading : downloadStatusMask) {
            if (isDownloading) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holders are reused across rows, so populate resets every view attribute it changes and the
     * download callbacks check the shown item before touching views.
     */
    class FontHolder extends ViewHolder {

        @Bind(R.id.font_name)
        TextView fontNameTV;

        @Bind(R.id.download)
        TextView downloadTV;

        @Bind(R.id.font_size)
        TextView fontSizeTV;

        @Bind(R.id.delete)
        TextView deleteTV;

        public FontHolder(View itemView) {
            super(itemView);
        }

        /**
         * Flags the row as downloading when it has an address; an empty URL stops here. An existing
         * file is reused rather than fetched again.
         */
        @OnClick(R.id.download)
        public void downloadFont() {
            // Item and position are captured now, since the listener below may run after this
            // holder has been rebound to another row.
            final Font font = getCurrentItem();
            final int position = getCurrentPosition();
            String url = font.getDownloadAddress();
            downloadStatusMask[position] = !TextUtils.isEmpty(url);
            if (!TextUtils.isEmpty(url)) {
                // For a font named Roboto the file is TextEmoji/Roboto.ttf under external storage,
                // the same path that is checked for an existing copy.
                final String filePath = getDirectory() + File.separator + font.getFontName() + ".ttf";
                if (new File(filePath).exists()) {
                    setFontHasDownload(font, filePath, position);
                    // The whole list is refreshed so populate redraws this row as downloaded.
                    notifyDataSetChanged();
                } else {
                    Uri downloadUri = Uri.parse(url);
                    Uri destinationUri = Uri.parse(filePath);
                    DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                            .setRetryPolicy(new DefaultRetryPolicy())
                            .setDestinationURI(destinationUri)
                            .setStatusListener(new DownloadStatusListenerV1() {
                                @Override
                                public void onDownloadComplete(DownloadRequest downloadRequest) {
                                    Tip.show(font.getFontName() + "已下载成功，可以直接使用。");
                                    // The position is the one the download was queued from; the
                                    // views are this row's only while the holder still shows it.
                                    setFontHasDownload(font, filePath, position);
                                    // Compared by reference: a recycled holder showing another
                                    // font leaves its views alone, and that row picks up the new
                                    // state from the model when populate runs.
                                    if (getCurrentItem() == font) {
                                        downloadTV.setText("已下载");
                                        downloadTV.setTextColor(getColor(R.color.secondary_text));
                                        deleteTV.setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode,
                                                             String errorMessage) {
                                    // Clearing the flag lets fontsAreDownloading return false once
                                    // no other download is pending.
                                    downloadStatusMask[position] = false;
                                    Tip.show(font.getFontName() + "下载失败，请重试");
                                    // Rebinding the row makes populate replace the last progress
                                    // percentage with the enabled download label, because the font
                                    // is still unavailable.
                                    notifyItemChanged(position);
                                }

                                @Override
                                public void onProgress(DownloadRequest downloadRequest, long totalBytes,
                                                       long downloadedBytes, int progress) {
                                    if (getCurrentItem() == font) {
                                        downloadTV.setText(progress + "%");
                                    }
                                }
                            });
                    downloadManager.add(downloadRequest);
                    // The button stays disabled while the request is queued; populate enables it
                    // again only for a font that is not available.
                    downloadTV.setEnabled(false);
                }
            }
        }

        /**
         * Updates the model and tells subscribers, but does not redraw views; callers refresh the
         * row themselves, either with notifyDataSetChanged or by setting the views directly.
         */
        private void setFontHasDownload(Font font, String filePath, int currentPosition) {
            font.setAvailable(true);
            font.setLocalPath(filePath);
            EventBus.getDefault().post(new OnFontChangeEvent(currentPosition, font));
            downloadStatusMask[currentPosition] = false;
        }

        @OnClick(R.id.delete)
        public void delete() {
            // The font is captured at click time; the position sent in the events is read only
            // when the dialog is confirmed.
            final Font font = getCurrentItem();
            DialogHelper.showDialog(getContext(), "删除字体", "是否删除" + font.getFontName() + "?", "删除",
                    new DialogHelper.ClickListener() {
                        @Override
                        public void onPositiveClicked() {
                            // A font that was downloaded has its file deleted and its row reset to
                            // the download state here. A font added from a local file only
                            // triggers OnDeleteFontEvent, and the file is not removed in this
                            // method.
                            if (!font.isFromLocalFile()) {
                                font.setAvailable(false);
                                font.getFontFile().delete();
                                font.setLocalPath("");
                                deleteTV.setVisibility(View.GONE);
                                downloadTV.setText("下载");
                                downloadTV.setEnabled(true);
                                downloadTV.setTextColor(getColor(R.color.primary));
                                // Posting the changed font lets subscribers see it as unavailable
                                // with an empty local path.
                                EventBus.getDefault().post(new OnFontChangeEvent(getCurrentPosition(), font));
                            } else {
                                EventBus.getDefault().post(new OnDeleteFontEvent(getCurrentPosition()));
                            }
                            Tip.show("已删除" + font.getFontName());
                        }
                    });
        }

        @Override
        public void populate(Font item) {
            fontNameTV.setText(item.getFontName());
            fontSizeTV.setText(item.getSize() + "MB");

            // An available font shows a disabled label, 已添加 for a local file and 已下载 otherwise,
            // with delete visible. Any other font gets an enabled primary-colored download label
            // and no delete button.
            if (item.isAvailable()) {
                downloadTV.setEnabled(false);
                if (item.isFromLocalFile()) {
                    downloadTV.setText("已添加");
                } else {
                    downloadTV.setText("已下载");
                }
                downloadTV.setTextColor(getColor(R.color.secondary_text));
                deleteTV.setVisibility(View.VISIBLE);
            } else {
                downloadTV.setEnabled(true);
                downloadTV.setTextColor(getColor(R.color.primary));
                downloadTV.setText("下载");
                deleteTV.setVisibility(View.GONE);
            }
        }

        /**
         * mkdir creates only the last directory level, under the external storage root; its result
         * is not checked before the File is returned.
         */
        private File getDirectory() {
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "TextEmoji");
            if (!file.exists()) {
                file.mkdir();
            }
            return file;
        }

        /**
         * Resolves a color resource id through the holder's context.
         */
        private int getColor(int color) {
            return getContext().getResources().getColor(color);
        }
    }
}
