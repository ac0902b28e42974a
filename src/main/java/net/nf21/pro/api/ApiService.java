/*
 * Declares the HTTP endpoints of the movie backend as Retrofit methods, and ApiClient turns the
 * interface into a working proxy. Every endpoint sends the same two headers and carries
 * version=2.5 in its relative path, so Retrofit merges that path query with the @Query parameters.
 * Each call passes an hs value or a powder value next to the key, and list endpoints page with
 * page and limit. Each method returns an unexecuted Call whose body Gson maps to DUsers, Movies or
 * one of the callback classes, so the caller must enqueue or execute it.
 */
package net.nf21.pro.api;

import net.nf21.pro.activities.MyApplication;
import net.nf21.pro.callbacks.CategoryCallback;
import net.nf21.pro.callbacks.KomentarCallback;
import net.nf21.pro.callbacks.MoviesCallback;
import net.nf21.pro.callbacks.TagihanCallback;
import net.nf21.pro.models.DUsers;
import net.nf21.pro.models.Movies;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * Interface fields are implicitly static and final, so this is built once, when the interface
     * is first initialized, and buildAuthKey is not called again for it; the result is the version
     * number followed by &powder= and the key.
     */
    String powderValue = "2.5"+"&powder="+ MyApplication.buildAuthKey();

    /**
     * Fetches one user by id; the request differs from getUserDataByToken's only by the missing
     * token parameter, since both use data_user.php with the same headers.
     */
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: nfduasatu Engine",
    })
    @GET("data_user.php?version=2.5")
    Call<DUsers> getUserData(
            @Query("key") String api_key,
            @Query("hs") String signatureHash,
            @Query("id") String id
    );

    /**
     * Same request as getUserData plus a token query; passing null for token makes Retrofit drop
     * it, which gives exactly the getUserData request.
     */
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: nfduasatu Engine",
    })
    @GET("data_user.php?version=2.5")
    Call<DUsers> getUserDataByToken(
            @Query("key") String api_key,
            @Query("hs") String signatureHash,
            @Query("id") String id,
            @Query("token") String token
    );

    // Get All Categories List
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: nfduasatu Engine",
    })
    @GET("category.php?version=2.5")
    Call<CategoryCallback> getCategories(
            @Query("key") String api_key,
            @Query("hs") String signatureHash
    );

    // Get new movies
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: nfduasatu Engine",
    })
    @GET("m_by_new.php?version=2.5")
    Call<MoviesCallback> getNewMovies(
            @Query("key") String api_key,
            @Query("powder") String powder,
            @Query("page") int page,
            @Query("limit") int limit
    );

    // Get Movies By Category Name
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: nfduasatu Engine",
    })
    @GET("m_by_cat.php?version=2.5")
    Call<MoviesCallback> getMoviesByCategory(
            @Query("key") String api_key,
            @Query("powder") String powder,
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("category_name") String categoryName
    );

    // Get Movie By Random Category Name
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: nfduasatu Engine",
    })
    @GET("m_by_cat_random.php?version=2.5")
    Call<MoviesCallback> getRandomMoviesByCategory(
            @Query("key") String api_key,
            @Query("powder") String powder,
            @Query("limit") int limit,
            @Query("category_name") String categoryName
    );

    // Search Movies
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: nfduasatu Engine",
    })
    @GET("m_by_search.php?version=2.5")
    Call<MoviesCallback> searchMovies(
            @Query("key") String api_key,
            @Query("powder") String powder,
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("q") String query
    );

    //Get Movie detail by Id Movie
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: nfduasatu Engine",
    })
    @GET("data_movie.php?version=2.5")
    Call<Movies> getMovie(
            @Query("key") String api_key,
            @Query("hs") String signatureHash,
            @Query("id") String id
    );

    //User Register
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: nfduasatu Engine",
    })
    @FormUrlEncoded
    @POST("register.php?version=2.5")
    Call<DUsers> register(
            @Query("key") String api_key,
            @Query("hs") String signatureHash,
            @Query("name") String name,
            @Query("email") String email,
            @Field("password") String password,
            @Query("gender") String gender
    );

    //User Login
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: nfduasatu Engine",
    })
    @FormUrlEncoded
    @POST("login.php?version=2.5")
    Call<DUsers> login(
            @Query("key") String api_key,
            @Query("hs") String signatureHash,
            @Query("email") String email,
            @Field("password") String password
    );

    //Facebook Login

    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: nfduasatu Engine",
    })
    @GET("fb_login.php?version=2.5")
    Call<DUsers> facebookLogin(
            @Query("key") String api_key,
            @Query("hs") String signatureHash,
            @Query("name") String name,
            @Query("email") String email,
            @Query("fb_id") String fbid,
            @Query("gender") String gender
    );

    // Get Recommended Movies
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: nfduasatu Engine",
    })
    @GET("m_by_recomended.php?version=2.5")
    Call<MoviesCallback> getRecommendedMovies(
            @Query("key") String api_key,
            @Query("powder") String powder,
            @Query("page") int page,
            @Query("limit") int limit
    );

    // Get Popular Movies
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: nfduasatu Engine",
    })
    @GET("m_by_pop.php?version=2.5")
    Call<MoviesCallback> getPopularMovies(
            @Query("key") String api_key,
            @Query("powder") String powder,
            @Query("page") int page,
            @Query("limit") int limit
    );

    // Get Random Movies
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: nfduasatu Engine",
    })
    @GET("m_by_rand.php?version=2.5")
    Call<MoviesCallback> getRandomMovies(
            @Query("key") String api_key,
            @Query("powder") String powder,
            @Query("limit") int limit
    );

    // Get Favorite Movies
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: nfduasatu Engine",
    })
    @GET("m_by_fav.php?version=2.5")
    Call<MoviesCallback> getFavoriteMovies(
            @Query("key") String api_key,
            @Query("powder") String powder,
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("user_id") String user_id
    );


    // Get List Tagihan User
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: nfduasatu Engine",
    })
    @GET("get_invoice.php?version=2.5")
    Call<TagihanCallback> getInvoices(
            @Query("key") String api_key,
            @Query("hs") String signatureHash,
            @Query("user_id") String user_id,
            @Query("page") int page
    );

    // Get Comments
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: nfduasatu Engine",
    })
    @GET("load_comments_en.php?version=2.5")
    Call<KomentarCallback> getComments(
            @Query("key") String api_key,
            @Query("hs") String signatureHash,
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("aid") String aid
    );

    /**
     * Loads the replies under one comment, chosen by kid. Unlike getComments it takes no page or
     * limit, so everything arrives in one response, mapped into the same KomentarCallback shape.
     */
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: nfduasatu Engine",
    })
    @GET("load_comments_reply_en.php?version=2.5")
    Call<KomentarCallback> getCommentReplies(
            @Query("key") String api_key,
            @Query("hs") String signatureHash,
            @Query("kid") String kid
    );
}
