/*
 * Pairs a picture-list presenter with its view interface. getPictures requests one page with a
 * sort key and routes the result: an empty content list goes to onPicturesEmpty, any other list to
 * onPicturesFetched, and errors go to the view's onError with the localized message.
 */
package com.dradetro.emoji.mvp;

import com.dradetro.emoji.model.Picture;
import com.dradetro.emoji.model.PictureList;
import com.dradetro.emoji.network.Emoji;
import com.dradetro.reusable.mvp.BasePresenter;
import com.dradetro.reusable.mvp.BaseView;

import java.util.List;

import rx.Subscriber;

public class PictureMVP {

    public static class PicturePresenter extends BasePresenter<PictureView>{

        public PicturePresenter(PictureView view) {
            super(view);

        }

        public void getPictures(int page,String sortBy){
            // Only onNext and onError reach the view; completion is ignored.
            Emoji.trunOn().getPictures(page, sortBy, new Subscriber<PictureList>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    view.onError(e.getLocalizedMessage());
                }

                @Override
                public void onNext(PictureList pictureList) {
                    List<Picture> pictures = pictureList.getContent();
                    if (pictures.isEmpty()) {
                        view.onPicturesEmpty();
                    } else {
                        view.onPicturesFetched(pictures);
                    }
                }
            });
        }
    }

    public interface PictureView extends BaseView{
        void onPicturesFetched(List<Picture> pictures);
        void onPicturesEmpty();
    }
}
