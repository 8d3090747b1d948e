/*
 * Row holder that puts click and long-click listeners across its view tree and reports each event
 * to one ItemClickListener. Events on the row root are told apart from those on an inner view.
 * Views found by id are kept in a SparseArray, so repeated binding avoids searching the tree
 * again. setText and setImageResource throw IllegalArgumentException when the id is missing or the
 * view is the wrong kind. With isHtml, setText renders HTML and loads img sources through
 * RxApiService, setting the text again once a picture arrives.
 */
package com.obvibex.justibian.base;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvibex.justibian.protocoal.DownloadService;
import com.obvibex.justibian.util.Logger;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

public class RecycleViewHolder<K> extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Keyed by view id. A null lookup result is stored too, but it reads back as a miss, so the
     * next call searches again.
     */
    private SparseArray<View> viewCache;
    private View itemView;
    private ItemClickListener listener;

    @Override
    public void onClick(View v) {
        // Clicks on the placeholder row are ignored. Long clicks are not filtered this way.
        if (listener != null && getItemViewType() != RecyclerView.INVALID_TYPE) {
            if (this.itemView == v) {
                // getAdapterPosition can be RecyclerView.NO_POSITION when the item was removed
                // before layout. It is passed on unchanged.
                listener.onItemClick(getAdapterPosition());
            } else {
                listener.onChildClick(getAdapterPosition(), v);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (listener != null) {
            if (itemView == v) {
                listener.onItemLongClick(getAdapterPosition());
            } else {
                listener.onChildLongClick(getAdapterPosition(), v);
            }
            // Returning true consumes the long click, so no ordinary click follows it. Returning
            // false when there is no listener lets normal handling continue.
            return true;
        }
        return false;
    }


    RecycleViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        viewCache = new SparseArray<>();
        // When the row root is itself a RecyclerView, the constructor stops here and no view of
        // the row gets a listener.
        if (itemView instanceof RecyclerView) {
            return;
        }
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        bindClickListeners(itemView);
    }

    /**
     * 绑定点击事件
     */

    private void bindClickListeners(View child) {
        if (child == null) {
            return;
        }
        if (child instanceof ViewGroup) {
            child.setOnClickListener(this);
            child.setOnLongClickListener(this);
            for (int i = 0; i < ((ViewGroup) child).getChildCount(); i++) {
                bindClickListeners(((ViewGroup) child).getChildAt(i));
            }
        } else {
            if (child.getId() != View.NO_ID) {
                child.setOnClickListener(this);
                child.setOnLongClickListener(this);
            }
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The cast is unchecked, so asking for the wrong T fails with ClassCastException at the
     * caller.
     */
    public <T extends View> T findView(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            viewCache.put(id, view);

        }
        return (T) view;
    }

    public void setText(int id, String text, boolean isHtml) {
        View view = viewCache.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException(String.format("have you declaration the view with id %s ?", id));
        }
        // AppCompatTextView is a TextView subclass, so it is checked first. Only it is cached and
        // honours isHtml; a plain TextView always gets the raw text and is searched for again on
        // every call.
        if (view instanceof AppCompatTextView) {
            viewCache.put(id, view);
            if (isHtml) {
                ((AppCompatTextView) view).setText(parseHtml((TextView) view, text));

            } else {
                ((AppCompatTextView) view).setText(text);

            }
        } else if (view instanceof TextView) {
            ((TextView) view).setText(text);
        } else {
            throw new IllegalArgumentException(String.format("%s \u4e0d\u662fTextView\u7c7b\u578b\uff01", id));

        }
    }

    /**
     * A new getter is made per call, so its picture cache lasts only for this text.
     */
    private Spanned parseHtml(TextView view, String textBody) {
        // img tags in the HTML are resolved through HtmlImageGetter, which sets the text again
        // once a picture has arrived.
        HtmlImageGetter imageGetter = new HtmlImageGetter(view, textBody);
        return Html.fromHtml(textBody, imageGetter, null);
    }


    public void setText(int id, String text) {
        setText(id, text, false);
    }

    /**
     * Looks in the cache and then the tree. Any ImageView found is cached, AppCompat or not.
     */
    public void setImageResource(int id, int resId) {
        View view = viewCache.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException(String.format("have you declaration the view with id %s ?", id));
        }
        if (view instanceof AppCompatImageView) {
            viewCache.put(id, view);
            ((AppCompatImageView) view).setImageResource(resId);

        } else if (view instanceof ImageView) {
            viewCache.put(id, view);
            ((ImageView) view).setImageResource(resId);
        } else {
            throw new IllegalArgumentException(String.format("%s \u4e0d\u662fTextView\u7c7b\u578b\uff01", id));

        }
    }

    /**
     * position comes from getAdapterPosition, and child is the inner view that was touched.
     */
    public interface ItemClickListener {

        void onItemClick(final int position);

        void onChildClick(final int position, View child);

        void onItemLongClick(final int position);

        void onChildLongClick(final int position, View child);
    }


    /**
     * Supplies pictures for img tags in one HTML text. drawables maps each url to its picture, or
     * to null while it loads or after it failed.
     */
    private static class HtmlImageGetter implements Html.ImageGetter {

        private final Map<String, Drawable> drawables = new HashMap<>();
        private final TextView view;
        private final String textBody;

        HtmlImageGetter(TextView view, String textBody) {
            this.view = view;
            this.textBody = textBody;
        }

        @Override
        public Drawable getDrawable(final String url) {
            // A url asked for before gives its picture, or null while that is still loading.
            if (drawables.containsKey(url)) return drawables.get(url);
            // The null placeholder is stored before the request, so the same url asked for again
            // during this parse or a later one starts no second download.
            drawables.put(url, null);

            Logger.d("getDrawable", "url = " + url);
            try {
                // The download runs on an IO thread and is decoded to a Drawable there, then
                // delivered on the main thread. The body is closed after decoding even when
                // decoding throws.
                RxApiService.build()
                        .create(DownloadService.class)
                        .downloadFile(url)
                        .compose(RxApiService.scheduleIOThread())
                        .map(new Function<ResponseBody, Drawable>() {
                            @Override
                            public Drawable apply(ResponseBody body) throws Exception {
                                try {
                                    return Drawable.createFromStream(body.byteStream(), "");
                                } finally {
                                    body.close();
                                }
                            }
                        }).compose(RxApiService.scheduleIOMain())
                        .subscribe(new BaseObserver<Drawable>(url) {
                            @Override
                            public void onSuccess(Drawable drawable) {
                                showDrawable(drawable);
                            }

                            // On failure the null entry stays, so this url is never requested
                            // again and its image stays absent for this text.
                            @Override
                            public void onFail(int code, String msg) {

                            }

                            private void showDrawable(Drawable drawable) {
                                Logger.d("getDrawable", String.format("\u56fe\u7247\u4e0b\u8f7d\u6210\u529f\u4e86\uff1aw = %s,h = %s", drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
                                // A fresh Drawable has empty bounds, which would render as nothing
                                // in the text. Its intrinsic size is used instead.
                                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                drawables.put(url, drawable);
                                // Parsed again, the text takes the picture, unless the row has
                                // since been bound to another text.
                                if (view.getText().toString().equals(Html.fromHtml(textBody).toString()))
                                    view.setText(Html.fromHtml(textBody, HtmlImageGetter.this, null));
                            }
                        });

            } catch (Exception e) {
                // If building the request throws, there is no picture, and the null entry remains
                // so the url is not retried.
                return null;
            }
            // The download is asynchronous, so this is usually still the null placeholder.
            return drawables.get(url);
        }
    }


}
