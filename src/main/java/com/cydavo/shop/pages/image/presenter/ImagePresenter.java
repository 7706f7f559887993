/*
 * Runs each MediaStoreReader query off the main thread and hands the result to the caller's
 * callback on the main thread. Each public method wraps one reader call in an RxJava Observable
 * that emits a single list. The work is subscribed on the io scheduler and observed on the Android
 * main thread, so the cursor work never blocks the UI, and action only runs on the main thread.
 */
package com.cydavo.shop.pages.image.presenter;

import android.content.Context;

import com.cydavo.shop.pages.image.entity.AlbumEntity;
import com.cydavo.shop.pages.image.entity.ImageEntity;
import com.cydavo.shop.pages.image.media.MediaStoreReader;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 描述：图片
 */
public class ImagePresenter {
    private MediaStoreReader repository;

    public ImagePresenter(Context context) {
        // Each presenter builds one reader from the given context, so a null context throws here,
        // at construction.
        this.repository = new MediaStoreReader(context);
    }

    /**
     * 加载所有图片
     */
    public void loadImages(Action1<List<ImageEntity>> action) {

        // subscribeOn moves the query onto an io thread, and observeOn delivers the emitted list
        // to action on the main thread.
        Observable.create(new Observable.OnSubscribe<List<ImageEntity>>() {
            @Override
            public void call(Subscriber<? super List<ImageEntity>> subscriber) {
                List<ImageEntity> list = repository.loadAllImages();
                subscriber.onNext(list);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(action);
    }

    /** 加载所有相册
     */
    public void loadAlbums(Action1<List<AlbumEntity>> action) {

        Observable.create(new Observable.OnSubscribe<List<AlbumEntity>>() {
            @Override
            public void call(Subscriber<? super List<AlbumEntity>> subscriber) {

                // Building the album list, including its whole backward cursor walk, runs on the
                // io thread.
                List<AlbumEntity> list = repository.loadAlbums();
                subscriber.onNext(list);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(action);
    }

    /*** 加载相册内的所有图片
     */
    public void loadImagesInAlbum(final String name, Action1<List<ImageEntity>> action) {

        Observable.create(new Observable.OnSubscribe<List<ImageEntity>>() {
            @Override
            public void call(Subscriber<? super List<ImageEntity>> subscriber) {
                // name is final so the anonymous subscriber can capture it; it is passed unchanged
                // as the bucket-name argument of the query.
                List<ImageEntity> list = repository.loadImagesInAlbum(name);
                subscriber.onNext(list);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(action);
    }


}
