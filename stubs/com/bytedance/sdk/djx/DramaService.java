// Part of the stand-in for the ByteDance short-drama SDK (com.bytedance.sdk.djx), not served: answers the drama
// requests from DJXSdk's catalogue, pages counted from 1.
package com.bytedance.sdk.djx;

import com.bytedance.sdk.djx.model.DJXDrama;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class DramaService implements IDJXService {

    @Override
    public void requestDrama(List<Long> ids, IDJXDramaCallback callback) {
        DJXSdk.load(() -> {
            List<DJXDrama> result = new ArrayList<>();
            for (DJXDrama drama : DJXSdk.dramas()) {
                if (ids.contains(drama.id)) {
                    result.add(drama);
                }
            }
            answer(result, callback);
        }, msg -> callback.onError(-1, msg));
    }

    @Override
    public void requestAllDrama(int page, int count, boolean order, IDJXDramaCallback callback) {
        DJXSdk.load(() -> {
            // The dramas keep the order the server gives.
            answer(page(DJXSdk.dramas(), page, count), callback);
        }, msg -> callback.onError(-1, msg));
    }

    @Override
    public void searchDrama(String query, boolean isFuzzy, int page, int count, IDJXDramaCallback callback) {
        DJXSdk.load(() -> {
            List<DJXDrama> result = new ArrayList<>();
            for (DJXDrama drama : DJXSdk.dramas()) {
                if (drama.title != null && (isFuzzy ? drama.title.contains(query) : drama.title.equals(query))) {
                    result.add(drama);
                }
            }
            answer(page(result, page, count), callback);
        }, msg -> callback.onError(-1, msg));
    }

    @Override
    public void requestDramaCategoryList(IDJXDramaCategoryCallback callback) {
        DJXSdk.load(() -> {
            List<String> categories = new ArrayList<>();
            for (DJXDrama drama : DJXSdk.dramas()) {
                if (drama.type != null && !categories.contains(drama.type)) {
                    categories.add(drama.type);
                }
            }
            callback.onSuccess(categories);
        }, msg -> callback.onError(-1, msg));
    }

    @Override
    public void requestDramaByCategory(String category, int page, int count, IDJXDramaCallback callback) {
        DJXSdk.load(() -> {
            List<DJXDrama> result = new ArrayList<>();
            for (DJXDrama drama : DJXSdk.dramas()) {
                if (category != null && category.equals(drama.type)) {
                    result.add(drama);
                }
            }
            answer(page(result, page, count), callback);
        }, msg -> callback.onError(-1, msg));
    }

    @Override
    public void requestAllDramaByRecommend(int page, int count, IDJXDramaCallback callback) {
        // No recommendation is made in this stub, unlike the SDK's recommended feed: the pages are
        // cut from the same catalogue list, in the same order, that requestAllDrama pages through.
        DJXSdk.load(() -> {
            answer(page(DJXSdk.dramas(), page, count), callback);
        }, msg -> callback.onError(-1, msg));
    }

    private static List<DJXDrama> page(List<DJXDrama> dramas, int page, int count) {
        int from = Math.max(page - 1, 0) * count;
        if (from >= dramas.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(dramas.subList(from, Math.min(from + count, dramas.size())));
    }

    private static void answer(List<DJXDrama> result, IDJXDramaCallback callback) {
        DJXSdk.post(() -> callback.onSuccess(result, new HashMap<>()));
    }
}
