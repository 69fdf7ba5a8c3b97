/*
 * Wraps the site's HTTP web service endpoints (editorial fetch and search, push topic
 * registration, e-edition publications, editions, pages and PDFs, video markers, bookmarks and
 * public profiles) as static calls. Each call builds a URL under
 * Utility.getBaseUrlWithoutPrefix(), sends an asynchronous request on a fresh client from
 * getClient, and reports through a caller-supplied JsonHttpResponseHandler. Many calls wrap that
 * handler in their own, so failures are recorded with Firebase Crashlytics before being forwarded.
 * Bookmark sync is the stateful path: updateBookmarks pushes unsynced local bookmarks, then
 * loadBookmarks fetches list names and loadBookmarksLists fetches each list's assets. The static
 * itemsLoading counter tracks the replies still due before the local database is reconciled
 * through DbUtil.
 */
package com.callavia.android.services;

import android.text.format.DateUtils;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.callavia.android.config.NotificationConfig;
import com.callavia.android.config.model.NotificationTopic;
import com.callavia.android.db.Prefs;
import com.callavia.android.db.model.Bookmark;
import com.callavia.android.sections.DbUtil;
import com.callavia.android.user.UserProfile;
import com.callavia.android.utilities.Utility;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIService {
    /**
     * Number of asynchronous replies still outstanding in the current bookmark sync phase.
     * updateBookmarks sets it to the count of pushes, and loadBookmarks sets it to the count of
     * lists. Each reply decrements it, and reaching zero starts the next step.
     */
    private static int itemsLoading;
    /**
     * A new client is built for every request, so the version header and user agent are set each
     * time and no client state carries over between calls.
     */
    private static AsyncHttpClient getClient() {

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("X-Callavia-Now-API-Version","3.0");
        client.setUserAgent(String.format("BLOXNX/%s (%s); Android)","211.4", "com.example.news.android"));
        return  client;
    }

    /**
     * Callback through which loadBookmarksLists hands one list's parsed bookmarks back to
     * loadBookmarks. It is invoked on success, on a parse error and on request failure (the last
     * two with an empty list), so each fetched list counts down itemsLoading once.
     */
    private interface BookmarkReceiver{
        void onReceived(List<Bookmark> bookmarks);
    }

    /**
     * The caller's handler is passed straight to the client, so failures here are not recorded
     * with Crashlytics. articleID is concatenated into the query as given.
     */
    public static void getArticle(String articleID, JsonHttpResponseHandler responseHandler)
    {
        String url= "https://API_USER:API_KEY@"+ Utility.getBaseUrlWithoutPrefix() +"tncms/webservice/v1/editorial/get?id="+articleID+"&app_content=true";
        // log the URL without its credentials
        Log.i("URL-->",url.substring(url.indexOf('@') + 1));
        APIService.getClient().get(url,null,responseHandler);

    }

    /**
     * The caller's RequestParams object itself is changed: l is set to 25 and nsa to eedition
     * before the GET is sent.
     */
    public static void search(RequestParams params, JsonHttpResponseHandler responseHandler)
    {
        String url= "https://API_USER:API_KEY@"+ Utility.getBaseUrlWithoutPrefix() +"tncms/webservice/v1/editorial/search";
        params.put("l","25");
        params.put("nsa","eedition");
        APIService.getClient().get(url,params,responseHandler);

    }

    /**
     * Registers the push token against the profile. The wrapping handler forwards success
     * unchanged and records the throwable with Crashlytics before forwarding a failure.
     */
    public static void registerADeviceToFirebase(String token, JsonHttpResponseHandler responseHandler){
        String url= "https://API_USER:API_KEY@"+ Utility.getBaseUrlWithoutPrefix() +"tncms/webservice/v1/app/notification?action=register&token="+token +"&"+"profile="+"YOUR_PROFILE_ID";
        APIService.getClient().get(url,null,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                responseHandler.onSuccess(statusCode,headers,response);
            }
            // Returning false keeps the handler in asynchronous mode, so the library posts
            // callbacks through a Handler rather than running them on the request thread.
            @Override
            public boolean getUseSynchronousMode(){
                return false;
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                FirebaseCrashlytics.getInstance().recordException(throwable);

                responseHandler.onFailure(statusCode,headers,throwable,errorResponse);

            }

        });

    }

    /**
     * action is sent as given. getSubscribedTopics passes "unsubscribe" here for topics that have
     * dropped out of the configuration.
     */
    public static void subscribeUnSubscribeTopics(String action,String token,String topicId, JsonHttpResponseHandler responseHandler){
        String url= "https://API_USER:API_KEY@"+ Utility.getBaseUrlWithoutPrefix() +"tncms/webservice/v1/app/notification?action="+action+"&token="+token +"&"+"profile="+"YOUR_PROFILE_ID"+"&topic="+topicId;
        APIService.getClient().get(url,null,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess( int statusCode, Header[] headers, JSONObject response) {
                Log.d("response",response.toString());

                responseHandler.onSuccess(statusCode,headers,response);
            }
            @Override
            public boolean getUseSynchronousMode(){
                return false;
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                FirebaseCrashlytics.getInstance().recordException(throwable);
                responseHandler.onFailure(statusCode,headers,throwable,errorResponse);

            }

        });

    }

    /**
     * Fetches the topics the server holds for this token. The current time in milliseconds is
     * appended as timestamp, so every request URL differs. Before notifying the caller, the
     * success path updates NotificationConfig and schedules or sends unsubscribes for topics that
     * are not configured.
     */
    public static void getSubscribedTopics(String action,String token, JsonHttpResponseHandler responseHandler){
        String url= "https://API_USER:API_KEY@"+ Utility.getBaseUrlWithoutPrefix() +"tncms/webservice/v1/app/notification?action="+action+"&token="+token +"&"+"profile="+"YOUR_PROFILE_ID"+"&"+"timestamp="+System.currentTimeMillis();
        APIService.getClient().get(url,null,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("topicsSubscribed",response.toString());
                try {
                    // If "topics" is absent, get throws JSONException, which the catch below
                    // swallows, and the caller's handler is then never called.
                    JSONArray jsonArray = (JSONArray) response.get("topics");
                    // Gson maps the array's JSON text into NotificationTopic objects using the
                    // generic list type captured by the TypeToken.
                    List<NotificationTopic> topics = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<NotificationTopic>>(){}.getType());
                    List<NotificationTopic> configTopics = NotificationConfig.INSTANCE.getNotificationTopics();
                    boolean isTopicAvailable = false;
                    for(NotificationTopic topic : topics){
                        // Every topic returned by the server is recorded as subscribed, whether or
                        // not the configuration knows it.
                        NotificationConfig.INSTANCE.addSubscribedTopic(topic);
                        for(NotificationTopic configTopic: configTopics) {
                            // Ids are compared case-insensitively. On a match, the stored
                            // unsubscribe time is reset to 0, so a topic that comes back into the
                            // configuration loses any pending countdown.
                            if (topic.getId().equalsIgnoreCase(configTopic.getId())){
                                isTopicAvailable = true;
                                Prefs.saveUnsubscribeTopicTime(topic.getId(),0);
                                break;
                            }
                            else isTopicAvailable = false;
                        }
                        if(isTopicAvailable) continue;
                            // topics missing from the config are unsubscribed one day after first being seen
                            long timeInMils = Prefs.getUnsubscribeTopicTime(topic.getId());
                            // A stored time above 0 means a countdown is running. Example: first
                            // seen at T, the time T is stored. A response at T+23h does nothing,
                            // while one at T+25h (at least DAY_IN_MILLIS later) clears the time
                            // and sends the unsubscribe.
                            if(timeInMils>0) {
                                if ((System.currentTimeMillis() - timeInMils) >= DateUtils.DAY_IN_MILLIS) {
                                    Prefs.saveUnsubscribeTopicTime(topic.getId(), 0);
                                    // Uses the token saved in Prefs, not the token argument. The
                                    // plain handler means the result of the unsubscribe request is
                                    // not acted on.
                                    APIService.subscribeUnSubscribeTopics("unsubscribe", Prefs.getFirebaseToken(), topic.getId(), new JsonHttpResponseHandler());
                                }
                            }else {
                                Prefs.saveUnsubscribeTopicTime(topic.getId(),System.currentTimeMillis());
                            }

                    }
                    // The caller hears of success only after every topic is processed. Any
                    // unsubscribe requests started above may still be in flight.
                    responseHandler.onSuccess(statusCode,headers,response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            @Override
            public boolean getUseSynchronousMode(){
                return false;
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                FirebaseCrashlytics.getInstance().recordException(throwable);

                responseHandler.onFailure(statusCode,headers,throwable,errorResponse);

            }

        });

    }

    /**
     * Pages through editorial items for a section list, with limit and offset sent as l and o. The
     * value "recommended" (any case) is replaced by the saved For You sections and also adds
     * recommend=true.
     */
    public static void getForYouItem(String sections,int offset,int limit,JsonHttpResponseHandler responseHandler){
        boolean recommend = sections.equalsIgnoreCase("recommended");
        if(recommend){
            StringBuilder builder = new StringBuilder();
            List<String> selectedSections = Prefs.getForYouSections();

            // Joins the saved sections with commas. Example: ["news","sports"] builds
            // "news,sports," and the check below trims it to "news,sports".
            for(String section:selectedSections){
                builder.append(section);
                builder.append(",");
            }

            sections = builder.toString();
            // An empty saved list builds "", which has no trailing comma, so c[] is sent empty.
            if(sections.endsWith(",")){
                sections = sections.substring(0,sections.length()-1);
            }
        }
        String url= "https://API_USER:API_KEY@"+ Utility.getBaseUrlWithoutPrefix() +"tncms/webservice/v1/editorial/search/";
        RequestParams params = new RequestParams();
        params.put("c[]",sections);
        params.put("l",limit);
        params.put("o",offset);
        if(recommend){
            params.put("recommend","true");
        }
        params.put("t","article,video,collection");
        APIService.getClient().get(url,params,responseHandler);

    }

    /**
     * Only the JSONArray form of onSuccess is overridden, so the caller is forwarded an array
     * response. The Log.d call prints the whole array.
     */
    public static void getListPublications( JsonHttpResponseHandler responseHandler)
    {
        String url= "https://API_USER:API_KEY@"+ Utility.getBaseUrlWithoutPrefix() +"tncms/webservice/v1/eedition/list_publications/?app=true";
        APIService.getClient().get(url,null,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess( int statusCode, Header[] headers, JSONArray response) {

                Log.d("response",response.toString());

                responseHandler.onSuccess(statusCode,headers,response);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                FirebaseCrashlytics.getInstance().recordException(throwable);
                responseHandler.onFailure(statusCode,headers,throwable,errorResponse);

            }

        });

    }

    /**
     * Ampersands and spaces are stripped from pubID before it is placed in the query. Example: "A
     * & B" becomes "AB".
     */
    public static void getListEditions( String pubID, JsonHttpResponseHandler responseHandler) {
        pubID= pubID.replace("&","");
        pubID= pubID.replace(" ","");
        String url= "https://API_USER:API_KEY@"+ Utility.getBaseUrlWithoutPrefix() +"tncms/webservice/v1/eedition/list_editions/?pub_id="+pubID;
        APIService.getClient().get(url,null,new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                Log.d("response",response.toString());
                responseHandler.onSuccess(statusCode,headers,response);

            }

            // Both onFailure overloads are overridden, so a failure is recorded and forwarded
            // whether the error body parses as an array or an object.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {

                FirebaseCrashlytics.getInstance().recordException(throwable);
                responseHandler.onFailure(statusCode,headers,throwable,errorResponse);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                FirebaseCrashlytics.getInstance().recordException(throwable);
                responseHandler.onFailure(statusCode,headers,throwable,errorResponse);

            }




        });

    }

    /**
     * POSTs a playback position for a video asset with the signed-in user's auth token. The
     * caller's handler receives the reply directly.
     */
    public static void setVideoMarker(String asset_id, long seconds, final JsonHttpResponseHandler responseHandler){
        String url="https://API_USER:API_KEY@"+ Utility.getBaseUrlWithoutPrefix() +"tncms/webservice/v1/video/set_marker/";
        RequestParams params= new RequestParams();
        params.put("authtoken",UserProfile.getAuthToken());
        params.put("asset_id",asset_id);
        params.put("seconds",seconds);
        APIService.getClient().post(url,params,responseHandler);

    }

    /**
     * Lists the pages of one edition. Success is forwarded unchanged, and failures are recorded
     * with Crashlytics first.
     */
    public static void getPageList( String editionID, JsonHttpResponseHandler responseHandler) {

        String url= "https://API_USER:API_KEY@"+ Utility.getBaseUrlWithoutPrefix() +"tncms/webservice/v1/eedition/list_pages/?edition_id="+editionID;
        APIService.getClient().get(url,null,new JsonHttpResponseHandler() {
            @Override
            public void onSuccess( int statusCode, Header[] headers, JSONObject response) {

                responseHandler.onSuccess(statusCode,headers,response);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                FirebaseCrashlytics.getInstance().recordException(throwable);

                responseHandler.onFailure(statusCode,headers,throwable,errorResponse);

            }

        });

    }

    /**
     * Fetches one page's data by id, with the same forwarding and failure recording as
     * getPageList.
     */
    public static void getPageData( String pageID, JsonHttpResponseHandler responseHandler) {

        String url= "https://API_USER:API_KEY@"+ Utility.getBaseUrlWithoutPrefix() +"tncms/webservice/v1/eedition/get_page/?page_id="+pageID;
        APIService.getClient().get(url,null,new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                responseHandler.onSuccess(statusCode,headers,response);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                FirebaseCrashlytics.getInstance().recordException(throwable);

                responseHandler.onFailure(statusCode,headers,throwable,errorResponse);

            }




        });

    }

    /**
     * Requests merged PDF data by uuid. This path sits outside the webservice/v1 prefix that the
     * other calls use.
     */
    public static void getPDFData( String id, JsonHttpResponseHandler responseHandler) {


        String url= "https://API_USER:API_KEY@"+ Utility.getBaseUrlWithoutPrefix() +"tncms/eedition/mergepdf/?uuid="+id;
        APIService.getClient().get(url,null,new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                responseHandler.onSuccess(statusCode,headers,response);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                FirebaseCrashlytics.getInstance().recordException(throwable);

                responseHandler.onFailure(statusCode,headers,throwable,errorResponse);

            }




        });

    }

    /**
     * Does nothing while logged out, and the handler is not called in that case. handler may be
     * null. On success, the bookmark is marked synced in the local database before the handler
     * runs, so updateBookmarks' countdown sees an already-synced row.
     */
    public static void addBookmark(Bookmark bookmark,JsonHttpResponseHandler handler){

        if (!UserProfile.isLoggedIn()){
            return;
        }

            String url ="https://API_USER:API_KEY@" + Utility.getBaseUrlWithoutPrefix() + "tncms/webservice/v1/assetlist/add_asset/";
            RequestParams params = new RequestParams();
            params.put("authtoken",UserProfile.getAuthToken());
            // The list name is the content type made plural, except "html", which stays as is.
            // Example: "article" gives "articles", and "video" gives "videos".
            params.put("list",bookmark.contentType.equals("html") ? "html" : bookmark.contentType+"s");
            params.put("app","editorial");
            params.put("asset",bookmark.id);
            APIService.getClient().post(url,params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            DbUtil.setBookmarkSynced(bookmark);
                            Log.d("Bookmark Saved", bookmark.id);
                            if (handler!=null){
                            handler.onSuccess(statusCode, headers, response);
                        }
                    }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                            FirebaseCrashlytics.getInstance().recordException(throwable);
                            throwable.printStackTrace();
                        if (handler!=null){
                            handler.onFailure(statusCode,headers,throwable,errorResponse);
                        }
                    }
                });



    }

    /**
     * Removes the asset on the server only, using the same list naming as addBookmark. Nothing is
     * reported back and the local database is not touched here; failures are only recorded and
     * printed.
     */
    public static void removeBookmark(Bookmark bookmark){
        if (!UserProfile.isLoggedIn()){
            return;
        }

        String url ="https://API_USER:API_KEY@" + Utility.getBaseUrlWithoutPrefix() + "tncms/webservice/v1/assetlist/remove_asset/";
        RequestParams params = new RequestParams();
        params.put("authtoken",UserProfile.getAuthToken());
        params.put("list",bookmark.contentType.equals("html") ? "html" : bookmark.contentType+"s");
        params.put("app","editorial");
        params.put("asset",bookmark.id);
        APIService.getClient().post(url,params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                Log.d("Bookmark Removed", bookmark.id);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                FirebaseCrashlytics.getInstance().recordException(throwable);
                throwable.printStackTrace();
            }
        });

    }

    /**
     * Unsynced local bookmarks are pushed first, then the server lists are loaded. loadBookmarks
     * deletes synced local bookmarks the server lacks and keeps unsynced ones for the next sync,
     * so loading first would leave additions not yet pushed unsynced.
     */
    public static void updateBookmarks(JsonHttpResponseHandler handler){
        // Logged-out calls return without reaching the handler.
        if (!UserProfile.isLoggedIn()){
            return;
        }

        List<Bookmark> unsynced = DbUtil.getUnsyncedBookmarks();
        if (unsynced.isEmpty()){
            loadBookmarks(handler);
        } else {
            // One reply is expected per push. Example: with 3 unsynced bookmarks, the counter goes
            // 3, 2, 1, 0, and only the reply that reaches 0 starts loadBookmarks.
            itemsLoading = unsynced.size();
            for (Bookmark bookmark : unsynced){
                addBookmark(bookmark, new JsonHttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        itemsLoading--;
                        if (itemsLoading == 0){
                            loadBookmarks(handler);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        FirebaseCrashlytics.getInstance().recordException(throwable);
                        // A failed push still counts down, so one failure does not stop the load.
                        // That bookmark stays unsynced and is kept by the merge in loadBookmarks.
                        itemsLoading--;
                        if (itemsLoading == 0){
                            loadBookmarks(handler);
                        }
                    }
                });
            }
        }
    }

    /**
     * Posts for the user's list names, expected as strings under "results", then fetches each list
     * and merges the combined result into the local database once every list has replied.
     */
    private static void loadBookmarks(JsonHttpResponseHandler handler){

            String url ="https://API_USER:API_KEY@" + Utility.getBaseUrlWithoutPrefix() + "tncms/webservice/v1/assetlist/get_lists";
            RequestParams params = new RequestParams();
            params.put("authtoken", UserProfile.getAuthToken());
            APIService.getClient().post(url,params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                    Log.d("bookmark_lists", response.toString());
                    try{
                        JSONArray array = response.getJSONArray("results");
                        // The shared counter is reused here for the list fetches. Any push
                        // countdown has already reached zero before this runs.
                        itemsLoading = array.length();
                        final List<Bookmark> allBookmarks = new ArrayList<>();
                        BookmarkReceiver receiver = new BookmarkReceiver() {
                            @Override
                            public void onReceived(List<Bookmark> bookmarks) {
                                itemsLoading--;
                                allBookmarks.addAll(bookmarks);
                                if (itemsLoading == 0){

                                    // Server bookmarks not stored locally are inserted, and ones
                                    // already stored by id are updated with the server's fields.
                                    for (Bookmark bookmark : allBookmarks){
                                        if (!DbUtil.isBookmarked(bookmark.id)){
                                            DbUtil.saveBookmark(bookmark, false);
                                        } else {
                                            DbUtil.updateBookmark(bookmark);
                                        }
                                    }

                                    // Every stored bookmark is then marked synced. Any stored
                                    // bookmark not in the fetched set is deleted locally, so
                                    // the server lists win. An unsynced one that the set lacks
                                    // is skipped: its push failed, so it stays unsynced for
                                    // the next sync. Matching relies on Bookmark's equals
                                    // through List.contains.
                                    List<Bookmark> dbBookmarks = DbUtil.getBookmarks();
                                    for (Bookmark bookmark : dbBookmarks) {
                                        if (!bookmark.synced && !allBookmarks.contains(bookmark)) {
                                            continue;
                                        }
                                        // A bookmark reaching this point is either already synced
                                        // or unsynced but present on the server. The latter is
                                        // confirmed by marking it synced.
                                        if (!bookmark.synced) {
                                            DbUtil.setBookmarkSynced(bookmark);
                                        }
                                        if (!allBookmarks.contains(bookmark)) {
                                            DbUtil.deleteBookmark(bookmark, false);
                                        }
                                    }

                                    // The caller receives the get_lists response, not the asset
                                    // lists, and only after the merge has finished.
                                    if (handler != null) {
                                        handler.onSuccess(statusCode, headers, response);
                                    }
                                }
                            }
                        };
                        // Starts one get_assets request per list name. Each reply reaches the
                        // receiver, which merges once the counter falls to zero.
                        for (int i = 0; i<itemsLoading; i++){
                            loadBookmarksLists(array.getString(i), receiver);
                        }
                        // With no lists there is no reply to count down, so the merge runs at
                        // once on an empty set.
                        if (array.length() == 0){
                            // Setting the counter to 1 lets the single call below decrement it to
                            // 0 and so run the merge.
                            itemsLoading = 1;
                            receiver.onReceived(new ArrayList<>());
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    FirebaseCrashlytics.getInstance().recordException(throwable);

                    if (handler!=null){
                        handler.onFailure(statusCode,headers,throwable,errorResponse);
                    }
                }
            });

    }

    /**
     * Fetches one named list's assets and reports them through the receiver. When logged out, it
     * returns without calling the receiver.
     */
    private static void loadBookmarksLists(String list, BookmarkReceiver receiver){

        if (!UserProfile.isLoggedIn()){
            return;
        }

        String url ="https://API_USER:API_KEY@" + Utility.getBaseUrlWithoutPrefix() + "tncms/webservice/v1/assetlist/get_assets";
        RequestParams params = new RequestParams();
        params.put("authtoken", UserProfile.getAuthToken());
        params.put("list",list);
        APIService.getClient().post(url,params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                Log.d("bookmark_assets", response.toString());
                try{

                    JSONArray array = response.getJSONArray("results");
                    List<Bookmark> bookmarks = new ArrayList<>();
                    for (int i = 0; i<array.length(); i++){

                        JSONObject object = array.getJSONObject(i);
                        Bookmark bookmark = new Bookmark();
                        // id, title, start_time and type are required. A missing one throws, and
                        // the catch reports the whole list as empty.
                        bookmark.id=object.getString("id");
                        bookmark.title=object.getString("title");
                        bookmark.date=object.getString("start_time");
                        bookmark.contentType=object.getString("type");
                        // Bookmarks built from the server are marked synced at once, since they
                        // already exist remotely.
                        bookmark.synced=true;

                        // preview_url and media.url are optional and are only set when present and
                        // not JSON null.
                        if (!object.isNull("preview_url")){
                            bookmark.previewUrl=object.getString("preview_url");
                        }

                        if (!object.isNull("media")){
                            JSONObject mediaObject = object.getJSONObject("media");
                            if (!mediaObject.isNull("url")){
                                bookmark.mediaUrl=mediaObject.getString("url");
                            }
                        }

                        bookmarks.add(bookmark);
                    }
                    receiver.onReceived(bookmarks);

                } catch (Exception e){
                    // A parse error still reports an empty list, so loadBookmarks' countdown moves
                    // on.
                    receiver.onReceived(new ArrayList<>());
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                FirebaseCrashlytics.getInstance().recordException(throwable);

                throwable.printStackTrace();
                // A request failure also reports an empty list, keeping one receiver call per
                // list.
                receiver.onReceived(new ArrayList<>());
            }
        });

    }

    /**
     * POSTs a user id for that user's public profile. The caller's handler receives the reply
     * directly.
     */
    public static void getUPublicUserInfo(String userId,JsonHttpResponseHandler handler){
        String url ="https://API_USER:API_KEY@" + Utility.getBaseUrlWithoutPrefix() + "tncms/webservice/v1/user/get_public_profile";
        RequestParams params = new RequestParams();
        params.put("user", userId);
        APIService.getClient().post(url,params, handler);
    }

    /**
     * Searches editorial items with a set to the author id and l fixed at 8, passing the caller's
     * handler straight through.
     */
    public static void getAssetsForAuthor(String id, JsonHttpResponseHandler responseHandler){
        String url= "https://API_USER:API_KEY@"+ Utility.getBaseUrlWithoutPrefix() +"tncms/webservice/v1/editorial/search/";
        RequestParams params = new RequestParams();
        params.put("a",id);
        params.put("l",8);
        APIService.getClient().get(url,params,responseHandler);
    }


}
