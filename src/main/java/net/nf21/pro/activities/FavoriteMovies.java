package net.nf21.pro.activities;

import net.nf21.pro.R;
import net.nf21.pro.api.ApiClient;
import net.nf21.pro.callbacks.MoviesCallback;
import net.nf21.pro.utils.AppUtils;

import retrofit2.Call;

/**
 * Grid of the signed-in user's favourite movies, loaded page by page from the API, with
 * pull-to-refresh and a retry view on failure.
 */
public class FavoriteMovies extends CategoryMovies {

    @Override
    protected String screenName() {
        return "Daftar Film Favorit";
    }

    @Override
    protected CharSequence title() {
        return getString(R.string.title_favorite_movies);
    }

    @Override
    protected String emptyMessage() {
        return getString(R.string.empty_favorite_movies);
    }

    @Override
    protected Call<MoviesCallback> requestPage(int page) {
        // Same paging as a category, but the list is the favourites of userId, which loadUserData
        // set from the current session.
        return ApiClient.createApiService().getFavoriteMovies(
                AppUtils.decryptDefault(MyApplication.apiKey),
                MyApplication.buildAuthKey(),
                page,
                MyApplication.loadMore,
                userId
        );
    }
}
