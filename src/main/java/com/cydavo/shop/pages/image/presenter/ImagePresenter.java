package com.cydavo.shop.pages.image.presenter;

import android.content.Context;

import com.cydavo.shop.pages.image.entity.AlbumEntity;
import com.cydavo.shop.pages.image.entity.ImageEntity;
import com.cydavo.shop.pages.image.media.MediaStoreReader;

import java.util.List;

import rx.a_2;
import rx.b.b;
import rx.e_2;
import rx.schedulers.d;

/**
 * 描述：图片
 */
public class ImagePresenter {
    /**
     * One reader, built from the constructor's context, serves all three loads.
     */
    private MediaStoreReader repository;

    public ImagePresenter(Context context) {
        this.repository = new MediaStoreReader(context);
    }

    /**
     * 加载所有图片
     */
    public void loadImages(b<List<ImageEntity>> action) {

        a_2.a(new a_2.a<List<ImageEntity>>() {
            @Override
            public void a(e_2<? super List<ImageEntity>> subscriber) {
                List<ImageEntity> list = repository.loadAllImages();
                // The whole list is passed on in one call, even when empty.
                subscriber.a(list);
            }
        }).a(rx.a.b.a.a()).b(d.b()).a(action);
    }

    /** 加载所有相册
     */
    public void loadAlbums(b<List<AlbumEntity>> action) {

        a_2.a(new a_2.a<List<AlbumEntity>>() {
            @Override
            public void a(e_2<? super List<AlbumEntity>> subscriber) {

                List<AlbumEntity> list = repository.loadAlbums();
                subscriber.a(list);
            }
        }).a(rx.a.b.a.a()).b(d.b()).a(action);
    }

    /*** 加载相册内的所有图片
     */
    public void loadImagesInAlbum(final String name, b<List<ImageEntity>> action) {

        a_2.a(new a_2.a<List<ImageEntity>>() {
            @Override
            public void a(e_2<? super List<ImageEntity>> subscriber) {
                // The name is final so the inner class can capture it; it is passed unchanged to
                // the reader.
                List<ImageEntity> list = repository.loadImagesInAlbum(name);
                subscriber.a(list);
            }
        }).a(rx.a.b.a.a()).b(d.b()).a(action);
    }


}
