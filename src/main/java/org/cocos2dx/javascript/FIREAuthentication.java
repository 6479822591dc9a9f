/*
 * Connects a Cocos2d-x JavaScript game to Firebase Authentication, Firestore, and the Google and
 * Facebook sign-in SDKs. The JavaScript side calls static methods to start sign-in, look up or
 * create the player's "users" document, read leaderboard collections and write scores. Each
 * asynchronous outcome goes back as a JavaScript call on the 'FIREAuthentication' component, built
 * as a string and run with evalString on the GL thread through runOnGLThread. The Firestore,
 * FirebaseAuth, Google client and activity statics are set only in the private constructor, so
 * getInstance must run once before any static method is used, or those methods hit null fields.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.WriteBatch;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are made only through getInstance, never by the system through a public constructor.
 * The Activity overrides here are onCreate and onActivityResult, and the latter sends sign-in
 * results to the Google or Facebook handling.
 */
public class FIREAuthentication extends Activity {

    /**
     * Application passed to the first getInstance call. It is kept on the instance, while every
     * other dependency lives in static fields shared by the static methods.
     */
    private Application app;

    /**
     * Both REQ_ONE_TAP and RC_GOOGLE_SIGN_IN lead onActivityResult to handleSignInResult.
     * googleSignIn launches its intent with RC_GOOGLE_SIGN_IN.
     */
    private static final int REQ_ONE_TAP = 2;
    private static final int RC_GOOGLE_SIGN_IN = 9001;
    /**
     * Request code for which onActivityResult passes the result to callbackManager instead of the
     * Google handling.
     */
    private static final int RC_FACEBOOK_SIGN_IN = 0xfACE;

    /**
     * Created anew on every facebookSignIn call and null before the first one. A Facebook result
     * reaching onActivityResult before facebookSignIn has run would therefore dereference null.
     */
    private static CallbackManager callbackManager;
    /**
     * Activity used for runOnGLThread, for startActivityForResult in googleSignIn and for reading
     * the web client id string. It is static and set once, because the constructor runs only for
     * the singleton.
     */
    private static Cocos2dxActivity mCocos2dxActivity;
    private static FirebaseAuth mAuth;
    private static FirebaseFirestore firestore;
    /**
     * Built in the constructor with options that request an ID token and the email. googleSignIn
     * reads its sign-in intent from here.
     */
    private static GoogleSignInClient googleSignInClient;
    /**
     * Declared but never assigned or read in this class.
     */
    private static BeginSignInRequest signInRequest;


    /**
     * volatile so that a thread seeing a non-null INSTANCE in the unsynchronized first check of
     * getInstance also sees the fully constructed object.
     */
    private static volatile FIREAuthentication INSTANCE = null;
    
    
    /**
     * Sets up every static dependency that the static bridge methods rely on. Because the fields
     * are static, the one constructed instance fixes them for the whole process.
     */
    private FIREAuthentication(Application app, Cocos2dxActivity activity) {
        this.app = app;
        mCocos2dxActivity = activity;
        // The ID token requested with the web client id is what handleSignInResult turns into a
        // Firebase credential. Without requestIdToken, account.getIdToken() would be null.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(mCocos2dxActivity.getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        // GoogleSignIn.getClient is bound to the Cocos2d-x activity rather than to this Activity,
        // so the sign-in UI is launched from the game's activity.
        googleSignInClient = GoogleSignIn.getClient(mCocos2dxActivity, gso);
        firestore = FirebaseFirestore.getInstance();
        mAuth = FirebaseAuth.getInstance();
    }

    /**
     * Double-checked locking: the first test skips the lock once the singleton exists, and the
     * second test inside the lock stops two racing threads from both constructing it. The
     * arguments matter only on the first call; later calls return the existing instance and do not
     * replace the stored activity or Application.
     */
    public static FIREAuthentication getInstance(Application app, Cocos2dxActivity activity) {
        if (INSTANCE == null) {
            synchronized (FIREAuthentication.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FIREAuthentication(app, activity); 
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Adds nothing beyond the superclass; all setup happens in the private constructor instead.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass call comes first, then the request code picks a handler. Codes that match
        // neither branch are ignored.
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInClient
        if (requestCode == REQ_ONE_TAP || requestCode == RC_GOOGLE_SIGN_IN) {
            // The result Intent is handed over without checking resultCode. handleSignInResult
            // works out success or failure itself from the Intent.
            handleSignInResult(data);
        }
        if (requestCode == RC_FACEBOOK_SIGN_IN) {
            // Feeds the result to the Facebook CallbackManager, which then calls the onSuccess,
            // onCancel or onError callback registered in facebookSignIn.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal.
    private static String escapeForJs(String value) {
        // Backslashes must be doubled first; otherwise the backslashes added before quotes and
        // newlines would be doubled again. Example: the text a'b\c becomes a\'b\\c, which fits
        // inside '...' in the script strings below. A null value throws NullPointerException.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Entry point from JavaScript to restore a session. With a cached FirebaseAuth user it goes on
     * to checkUserInfo, which replies asynchronously; otherwise it replies nativeCallIsNotLogin
     * right away. uData is used only if the user has no Firestore document yet.
     */
    public static void checkSignIn(String uData) {
        FirebaseUser currentUser = mAuth.getCurrentUser();

        // Both log lines print the same user object, only with different prefixes.
        Log.d("FirebaseAuthentication","Current User: " + currentUser);
        Log.d("FirebaseAuthentication", "[FIREAuthentication] checkSignIn Current User: " + currentUser);

        if(currentUser!=null) {
            Log.d("FirebaseAuthentication","----------> [FIREAuthentication]: User is signed in.");
            String name = currentUser.getDisplayName();
            if (name != null) {
                Log.d("FirebaseAuthentication","[FIREAuthentication] Display Name: " + name);
            }

            String email = currentUser.getEmail();
            if (email != null) {
                Log.d("FirebaseAuthentication","[FIREAuthentication] Email: " + email);
            }

            // Only the path part of the photo URI is logged, not the whole URL. The value serves
            // logging only; checkUserInfo reads the photo URL again for itself.
            String photoUrl = currentUser.getPhotoUrl() != null ? currentUser.getPhotoUrl().getPath() : null;
            if (photoUrl != null) {
                Log.d("FirebaseAuthentication","[FIREAuthentication] Photo URL: " + photoUrl);
            }

            // The reply to JavaScript for a signed-in user comes from checkUserInfo, once the
            // Firestore read finishes.
            checkUserInfo(currentUser,uData);
        }
        else {
            Log.d("FirebaseAuthentication","----------> [FIREAuthentication]: No user is signed in.");

            // Script evaluation must run on the GL thread, so it is posted there instead of being
            // called from the caller's thread.
            mCocos2dxActivity.runOnGLThread(new Runnable(){
                @Override
                public void run() {
                    String script = "cc.find('FIREAuthentication').getComponent('FIREAuthentication').nativeCallIsNotLogin();";
                    Cocos2dxJavascriptJavaBridge.evalString(script);
                }
            });
        }
    }

    /**
     * Reads users/{uid}. If the document exists, it sends the stored profile with
     * nativeCallIsLoginData. If it doesn't, it creates the document and sends
     * nativeCallIsLoginNewData once the write succeeds. Read or write failures both produce
     * nativeCallIsLoginNotData. The caller's uData is stored only when the document is created.
     */
    public static void checkUserInfo (FirebaseUser user, String uData) {
        DocumentReference userRef = firestore.collection("users").document(user.getUid());
        userRef.get().addOnCompleteListener(new OnCompleteListener<>() {
            @Override
            public void onComplete(Task<DocumentSnapshot> task) {
                // A failed get goes to the else branch at the end. A successful get can still
                // return a snapshot for a missing document, which is why exists() is checked next.
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
            
                    if (document.exists()) {
                        // Tài liệu tồn tại, người dùng đã đăng nhập trước đó

                        String uid = document.getString("uid");
                        // getString returns null for a missing field, and string concatenation
                        // below turns that null into the text "null".
                        String displayName = document.getString("displayName");
                        // For a returning user the stored uData wins over the uData passed in; the
                        // argument is ignored on this path.
                        String nativeUData = document.getString("uData");
                        String avatarURL = "";

                        // The stored avatarURL is used only when the document has an isVIP field.
                        // Otherwise the avatar is rebuilt from the auth profile photo. Documents
                        // that this class creates or updates in users never get an isVIP field.
                        if(document.contains("isVIP")){
                            Log.d("FirebaseAuthentication", "[FIREFirestone] isVIP: " + document.k("isVIP"));
                            // If the document has isVIP but no avatarURL field, avatarURL becomes
                            // null and is sent as the text "null".
                            avatarURL = document.getString("avatarURL");
                        }
                        else{
                            Log.d("FirebaseAuthentication", "[FIREFirestone] isVIP null");
                            // Only the "s96-c" segment is rewritten to "s250-c"; a URL without it
                            // is kept as is, and an account without a photo gets "". The same
                            // rewrite is used for new users.
                            avatarURL = user.getPhotoUrl() != null ? user.getPhotoUrl().toString().replace("s96-c", "s250-c") : "";
                        }

                        // The fields are joined with "|" in a fixed order: uid, uData,
                        // displayName, avatarURL. Example: uid "u1", uData "{}", displayName null
                        // and no photo give "u1|{}|null|".
                        String dataString = uid + "|" + nativeUData + "|" + displayName + "|" + avatarURL;

                        // The whole joined string is escaped once so that quotes or backslashes in
                        // a name or in uData cannot end the single-quoted JavaScript argument
                        // early.
                        String sendString = "cc.find('FIREAuthentication').getComponent('FIREAuthentication').nativeCallIsLoginData('"+escapeForJs(dataString)+"');";
                        mCocos2dxActivity.runOnGLThread(new Runnable(){
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString(sendString);
                            }
                        });
                
                        // Sent only on the returning-user path. The first-login path sends a
                        // registration event instead, after its write succeeds.
                        MMPAF.logAFEventLogin();
                    } 
                    else {
                        // Tài liệu không tồn tại, người dùng đang đăng nhập lần đầu

                        String avatarURL = user.getPhotoUrl() != null ? user.getPhotoUrl().toString().replace("s96-c", "s250-c") : "";

                        // The new document holds exactly the four fields uid, uData, displayName
                        // and avatarURL. Fields such as countryFlag are added later through update
                        // calls.
                        Map<String, Object> newUser = new HashMap<>();
                        newUser.put("uid", user.getUid());
                        // The caller's uData is stored exactly as given, including null.
                        newUser.put("uData", uData);
                        newUser.put("displayName", user.getDisplayName());
                        newUser.put("avatarURL", avatarURL);
                
                        // set creates or overwrites users/{uid}. JavaScript is told only after the
                        // write completes, so a nativeCallIsLoginNewData reply means the document
                        // exists on success.
                        userRef.set(newUser).addOnCompleteListener(new OnCompleteListener<>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (task.isSuccessful()) {

                                    // The reply is built from the auth user and the local
                                    // avatarURL rather than read back from Firestore, so it
                                    // matches what was just written.
                                    String uid = user.getUid();
                                    String displayName = user.getDisplayName();

                                    // Same "|"-joined order as the returning-user reply, so the
                                    // JavaScript side can parse both replies the same way.
                                    String dataString = uid + "|" + uData + "|" + displayName + "|" + avatarURL;
                                    
                                    String sendStringNewData = "cc.find('FIREAuthentication').getComponent('FIREAuthentication').nativeCallIsLoginNewData('"+escapeForJs(dataString)+"');";
                                    mCocos2dxActivity.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Cocos2dxJavascriptJavaBridge.evalString(sendStringNewData);
                                        }
                                    });
                                    
                                    // The provider label is guessed from substrings of the avatar
                                    // URL, and "facebook" is checked before "google". Example: a
                                    // URL containing "google" logs "Google", and an account
                                    // without a photo (avatarURL "") logs an empty label.
                                    if (avatarURL.contains("facebook")) {
                                        MMPAF.logAFEventCompleteRegistration("Facebook");
                                    } 
                                    else if (avatarURL.contains("google")) {
                                        MMPAF.logAFEventCompleteRegistration("Google");
                                    } 
                                    else {
                                        MMPAF.logAFEventCompleteRegistration("");
                                    }
                                } 
                                else {
                                    // task.getException() is dereferenced for the message;
                                    // JavaScript only gets the NotData signal, never the error
                                    // text.
                                    Log.d("FirebaseAuthentication","[FIREFirestone] Lỗi khi lưu thông tin người dùng mới: " + task.getException().getMessage());
                                    mCocos2dxActivity.runOnGLThread(new Runnable(){
                                        @Override
                                        public void run() {
                                            String sendStringNoData = "cc.find('FIREAuthentication').getComponent('FIREAuthentication').nativeCallIsLoginNotData();";
                                            Cocos2dxJavascriptJavaBridge.evalString(sendStringNoData);
                                        }
                                    });
                                }
                            }
                        });
                    }
                } 
                else {
                    // A failed read sends the same nativeCallIsLoginNotData as a failed write, so
                    // JavaScript cannot tell the two failures apart.
                    Log.d("FirebaseAuthentication","[FIREFirestone] Lỗi khi truy vấn tài liệu: " + task.getException().getMessage());
                    mCocos2dxActivity.runOnGLThread(new Runnable(){
                        @Override
                        public void run() {
                            String sendStringNoData = "cc.find('FIREAuthentication').getComponent('FIREAuthentication').nativeCallIsLoginNotData();";
                            Cocos2dxJavascriptJavaBridge.evalString(sendStringNoData);
                        }
                    });
                }
            }
        });
    }

    /**
     * Reads up to 200 documents of topScore in descending score order, turns each document's field
     * map into one element of a JSON array, and sends it to nativeCallTopCrown. The noCaseScript
     * argument is not read.
     */
    public static void getTopCrown(String noCaseScript) {
    
        // Ordering by "score" returns only documents that have that field, and limit(200) caps the
        // array length. The submitScore method writes into this same collection.
        Query query = firestore.collection("topScore").orderBy("score", Query.Direction.DESCENDING).limit(200);

        query.get().addOnCompleteListener(new OnCompleteListener<>() {
            @Override
            public void onComplete(Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    QuerySnapshot querySnapshot = task.getResult();
                    // When the task succeeds but the snapshot is null, neither the success call
                    // nor the fail call is sent.
                    if (querySnapshot != null) {
                        List<Map<String, Object>> dataList = new ArrayList<>();
                
                        // The snapshot keeps the query order, so dataList[0] is the highest score.
                        for (QueryDocumentSnapshot document : querySnapshot) {
                            Map<String, Object> dataMap = document.getData();
                            dataList.add(dataMap);
                        }
                
                        try {
                            Gson jsonData = new Gson();
                            // Gson writes the list as a JSON array of objects. Example: two
                            // documents give
                            // [{"uid":"a","score":90,...},{"uid":"b","score":70,...}]. Field order
                            // inside each object follows the map returned by getData.
                            String json = jsonData.toJson(dataList);

                            mCocos2dxActivity.runOnGLThread(new Runnable(){
                                @Override
                                public void run() {
                                    // The JSON has to be escaped because display names may contain
                                    // single quotes, which would otherwise end the JavaScript
                                    // string.
                                    String sendString = "cc.find('FIREAuthentication').getComponent('FIREAuthentication').nativeCallTopCrown('"+escapeForJs(json)+"');";
                                    Cocos2dxJavascriptJavaBridge.evalString(sendString);
                                }
                            });
                        } 
                        catch (JsonIOException e) {
                            // Only JsonIOException is caught here. A serialization error of
                            // another type would escape the listener, and no reply would be sent.
                            Log.d("FirebaseAuthentication","[FIREFirestone] Error creating JSON data: " + e.getMessage());
                            mCocos2dxActivity.runOnGLThread(new Runnable(){
                                @Override
                                public void run() {
                                    String sendStringNoData = "cc.find('FIREAuthentication').getComponent('FIREAuthentication').nativeCallTopCrownFail();";
                                    Cocos2dxJavascriptJavaBridge.evalString(sendStringNoData);
                                }
                            });
                        }
                    }
                }
                else {
                    // Query failures, such as network errors or a missing index, end in
                    // nativeCallTopCrownFail.
                    Log.d("FirebaseAuthentication","[FIREFirestone] Lỗi khi lấy dữ liệu: " + task.getException().getMessage());
                    mCocos2dxActivity.runOnGLThread(new Runnable(){
                        @Override
                        public void run() {
                            String sendStringNoData = "cc.find('FIREAuthentication').getComponent('FIREAuthentication').nativeCallTopCrownFail();";
                            Cocos2dxJavascriptJavaBridge.evalString(sendStringNoData);
                        }
                    });
                }
            }
        });
    }   

    /**
     * Same flow as getTopCrown, but on the topDiamond collection (written by submitDiamond), with
     * replies to nativeCallTopDiamond or nativeCallTopDiamondFail. noCaseScript is not read.
     */
    public static void getTopDiamond(String noCaseScript) {
    
        // Top 200 by "score" in descending order; the diamond count is stored under the field name
        // "score" as well.
        Query query = firestore.collection("topDiamond").orderBy("score", Query.Direction.DESCENDING).limit(200);

        query.get().addOnCompleteListener(new OnCompleteListener<>() {
            @Override
            public void onComplete(Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    QuerySnapshot querySnapshot = task.getResult();
                    if (querySnapshot != null) {
                        List<Map<String, Object>> dataList = new ArrayList<>();
                
                        for (QueryDocumentSnapshot document : querySnapshot) {
                            Map<String, Object> dataMap = document.getData();
                            dataList.add(dataMap);
                        }
                
                        try {
                            Gson jsonData = new Gson();
                            // Produces one JSON array containing every document's field map, in
                            // rank order.
                            String json = jsonData.toJson(dataList);

                            mCocos2dxActivity.runOnGLThread(new Runnable(){
                                @Override
                                public void run() {
                                    // The escaped JSON goes in as the only argument; this reply
                                    // carries no collection name.
                                    String sendString = "cc.find('FIREAuthentication').getComponent('FIREAuthentication').nativeCallTopDiamond('"+escapeForJs(json)+"');";
                                    Cocos2dxJavascriptJavaBridge.evalString(sendString);
                                }
                            });
                        } 
                        catch (JsonIOException e) {
                            // On a serialization failure, JavaScript receives the fail call and no
                            // partial data.
                            Log.d("FirebaseAuthentication","[FIREFirestone] Error creating JSON data: " + e.getMessage());
                            mCocos2dxActivity.runOnGLThread(new Runnable(){
                                @Override
                                public void run() {
                                    String sendStringNoData = "cc.find('FIREAuthentication').getComponent('FIREAuthentication').nativeCallTopDiamondFail();";
                                    Cocos2dxJavascriptJavaBridge.evalString(sendStringNoData);
                                }
                            });
                        }
                    }
                }
                else {
                    // A failed Firestore read also ends in nativeCallTopDiamondFail, so the
                    // JavaScript side sees a single failure path.
                    Log.d("FirebaseAuthentication","[FIREFirestone] Lỗi khi lấy dữ liệu: " + task.getException().getMessage());
                    mCocos2dxActivity.runOnGLThread(new Runnable(){
                        @Override
                        public void run() {
                            String sendStringNoData = "cc.find('FIREAuthentication').getComponent('FIREAuthentication').nativeCallTopDiamondFail();";
                            Cocos2dxJavascriptJavaBridge.evalString(sendStringNoData);
                        }
                    });
                }
            }
        });
    }

    /**
     * Per-song leaderboard read. It uses the collection named "topScore-" plus the song id, the
     * same naming used by submitScoreBySongId and submitScoreBySongData.
     */
    public static void getTopScoreBySongId(String noCaseScript, String songIdString) {
    
        // Example: songIdString "12" reads collection "topScore-12". An unknown id simply gives an
        // empty collection and an empty array "[]".
        String collectionName = "topScore-" + songIdString;

        Query query = firestore.collection(collectionName).orderBy("score", Query.Direction.DESCENDING).limit(200);
        query.get().addOnCompleteListener(new OnCompleteListener<>() {
            @Override
            public void onComplete(Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    QuerySnapshot querySnapshot = task.getResult();
                    if (querySnapshot != null) {
                        List<Map<String, Object>> dataList = new ArrayList<>();
                
                        for (QueryDocumentSnapshot document : querySnapshot) {
                            Map<String, Object> dataMap = document.getData();
                            dataList.add(dataMap);
                        }
                
                        try {
                            Gson jsonData = new Gson();
                            String json = jsonData.toJson(dataList);

                            mCocos2dxActivity.runOnGLThread(new Runnable(){
                                @Override
                                public void run() {
                                    // The song id goes in front of the JSON with a "|" so that the
                                    // reply says which song it answers. Example: "12|[{...}]".
                                    // Both parts are escaped together.
                                    String sendString = "cc.find('FIREAuthentication').getComponent('FIREAuthentication').nativeCallTopScoreBySongId('"+escapeForJs(songIdString+"|"+json)+"');";
                                    Cocos2dxJavascriptJavaBridge.evalString(sendString);
                                }
                            });
                        } 
                        catch (JsonIOException e) {
                            Log.d("FirebaseAuthentication","[FIREFirestone] Error creating JSON data: " + e.getMessage());
                            mCocos2dxActivity.runOnGLThread(new Runnable(){
                                @Override
                                public void run() {
                                    // The fail call carries no song id, so JavaScript cannot tell
                                    // from it which song's request failed.
                                    String sendStringNoData = "cc.find('FIREAuthentication').getComponent('FIREAuthentication').nativeCallTopScoreBySongIdFail();";
                                    Cocos2dxJavascriptJavaBridge.evalString(sendStringNoData);
                                }
                            });
                        }
                    }
                }
                else {
                    // A failed Firestore query also ends in nativeCallTopScoreBySongIdFail without
                    // a song id.
                    Log.d("FirebaseAuthentication","[FIREFirestone] Lỗi khi lấy dữ liệu: " + task.getException().getMessage());
                    mCocos2dxActivity.runOnGLThread(new Runnable(){
                        @Override
                        public void run() {
                            String sendStringNoData = "cc.find('FIREAuthentication').getComponent('FIREAuthentication').nativeCallTopScoreBySongIdFail();";
                            Cocos2dxJavascriptJavaBridge.evalString(sendStringNoData);
                        }
                    });
                }
            }
        });
    }

    /**
     * Same flow as getTopCrown, but on the topStar collection (written by submitStar), with
     * replies to nativeCallTopStar or nativeCallTopStarFail.
     */
    public static void getTopStar(String noCaseScript) {
    
        Query query = firestore.collection("topStar").orderBy("score", Query.Direction.DESCENDING).limit(200);

        query.get().addOnCompleteListener(new OnCompleteListener<>() {
            @Override
            public void onComplete(Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    QuerySnapshot querySnapshot = task.getResult();
                    if (querySnapshot != null) {
                        List<Map<String, Object>> dataList = new ArrayList<>();
                
                        for (QueryDocumentSnapshot document : querySnapshot) {
                            Map<String, Object> dataMap = document.getData();
                            dataList.add(dataMap);
                        }
                
                        try {
                            Gson jsonData = new Gson();
                            // Each element of the array is one player's document from topStar,
                            // highest score first.
                            String json = jsonData.toJson(dataList);

                            mCocos2dxActivity.runOnGLThread(new Runnable(){
                                @Override
                                public void run() {
                                    // As in the other leaderboard replies, the JSON is escaped
                                    // before it goes inside the single quotes.
                                    String sendString = "cc.find('FIREAuthentication').getComponent('FIREAuthentication').nativeCallTopStar('"+escapeForJs(json)+"');";
                                    Cocos2dxJavascriptJavaBridge.evalString(sendString);
                                }
                            });
                        } 
                        catch (JsonIOException e) {
                            Log.d("FirebaseAuthentication","[FIREFirestone] Error creating JSON data: " + e.getMessage());
                            mCocos2dxActivity.runOnGLThread(new Runnable(){
                                @Override
                                public void run() {
                                    String sendStringNoData = "cc.find('FIREAuthentication').getComponent('FIREAuthentication').nativeCallTopStarFail();";
                                    Cocos2dxJavascriptJavaBridge.evalString(sendStringNoData);
                                }
                            });
                        }
                    }
                }
                else {
                    // A failed query logs the exception message and sends nativeCallTopStarFail.
                    Log.d("FirebaseAuthentication","[FIREFirestone] Lỗi khi lấy dữ liệu: " + task.getException().getMessage());
                    mCocos2dxActivity.runOnGLThread(new Runnable(){
                        @Override
                        public void run() {
                            String sendStringNoData = "cc.find('FIREAuthentication').getComponent('FIREAuthentication').nativeCallTopStarFail();";
                            Cocos2dxJavascriptJavaBridge.evalString(sendStringNoData);
                        }
                    });
                }
            }
        });
    }

    /**
     * FirebaseAuth.signOut clears the user synchronously, so getCurrentUser can be checked right
     * after. Only the Firebase session ends; the Facebook or Google SDK sessions are not touched
     * here.
     */
    public static void logOut() {
        mAuth.signOut();
        if(mAuth.getCurrentUser() == null) {
            mCocos2dxActivity.runOnGLThread(new Runnable(){
                @Override
                public void run() {
                    // Reported when the Firebase user is gone after signOut.
                    String sendString = "cc.find('FIREAuthentication').getComponent('FIREAuthentication').nativeCallLogOut();";
                    Cocos2dxJavascriptJavaBridge.evalString(sendString);
                }
            });
        }
        else {
            mCocos2dxActivity.runOnGLThread(new Runnable(){
                @Override
                public void run() {
                    // Reported if a current user is still present right after signOut.
                    String sendString = "cc.find('FIREAuthentication').getComponent('FIREAuthentication').nativeCallLogOutFail();";
                    Cocos2dxJavascriptJavaBridge.evalString(sendString);
                }
            });
        }
    }

    /**
     * Does two separate writes with no reply to JavaScript. It overwrites topScore/{uid} with the
     * full leaderboard entry, then updates only the uData field of users/{uid}. The two writes are
     * not atomic, so one can succeed while the other fails.
     */
    public static void submitScore(String uid, String uData, int avatarID, String avatarURL, String displayName, int flagID, String isVIP, int score) {

        // Get instance of Firestore and specify the location of the document.
        DocumentReference topScoreDocRef = firestore.collection("topScore").document(uid);
        // Create a hashmap to store the data to be saved in Firestore.
        Map<String, Object> dataToUpdateTopScore = new HashMap<>();
        dataToUpdateTopScore.put("uid", uid);
        dataToUpdateTopScore.put("displayName", displayName);
        dataToUpdateTopScore.put("avatarURL", avatarURL);
        dataToUpdateTopScore.put("avatarID", avatarID);
        dataToUpdateTopScore.put("flagID", flagID);
        dataToUpdateTopScore.put("isVIP", isVIP);
        // Stored as an integer; getTopCrown sorts on this field.
        dataToUpdateTopScore.put("score", score);

        // Set the data in the document with the specified UID.
        topScoreDocRef.set(dataToUpdateTopScore).addOnCompleteListener(new OnCompleteListener<>() {
            @Override
            public void onComplete(Task<Void> task) {
                // Optional: add code to handle success or failure here.
            }
        });

        // Get instance of Firestore and specify the location of the document.
        DocumentReference userDocRef = firestore.collection("users").document(uid);
        // Create a hashmap to store the data to be saved in Firestore.
        Map<String, Object> dataToUpdateUser = new HashMap<>();
        dataToUpdateUser.put("uData", uData);

        // Update the document with the specified UID.
        userDocRef.update(dataToUpdateUser).addOnCompleteListener(new OnCompleteListener<>() {
            @Override
            public void onComplete(Task<Void> task) {
                // Optional: add code to handle success or failure here.
            }
        });

    }

    /**
     * Same two-write pattern as submitScore. It writes the entry into topDiamond (read by
     * getTopDiamond) and updates uData on users/{uid}, with no reply to JavaScript.
     */
    public static void submitDiamond(String uid, String uData, int avatarID, String avatarURL, String displayName, int flagID, String isVIP, int score) {

        // Get instance of Firestore and specify the location of the document.
        DocumentReference topDiamondDocRef = firestore.collection("topDiamond").document(uid);
        // Create a hashmap to store the data to be saved in Firestore.
        Map<String, Object> dataToUpdateTopDiamond = new HashMap<>();
        dataToUpdateTopDiamond.put("uid", uid);
        dataToUpdateTopDiamond.put("displayName", displayName);
        dataToUpdateTopDiamond.put("avatarURL", avatarURL);
        dataToUpdateTopDiamond.put("avatarID", avatarID);
        dataToUpdateTopDiamond.put("flagID", flagID);
        dataToUpdateTopDiamond.put("isVIP", isVIP);
        // The diamond value is stored under "score", because getTopDiamond orders on that field
        // name.
        dataToUpdateTopDiamond.put("score", score);

        // Set the data in the document with the specified UID.
        topDiamondDocRef.set(dataToUpdateTopDiamond).addOnCompleteListener(new OnCompleteListener<>() {
            @Override
            public void onComplete(Task<Void> task) {
                // Optional: add code to handle success or failure here.
            }
        });

        // Get instance of Firestore and specify the location of the document.
        DocumentReference userDocRef = firestore.collection("users").document(uid);
        // Create a hashmap to store the data to be saved in Firestore.
        Map<String, Object> dataToUpdateUser = new HashMap<>();
        dataToUpdateUser.put("uData", uData);

        // Update the document with the specified UID.
        userDocRef.update(dataToUpdateUser).addOnCompleteListener(new OnCompleteListener<>() {
            @Override
            public void onComplete(Task<Void> task) {
                // Optional: add code to handle success or failure here.
            }
        });

    }

    /**
     * Same two-write pattern as submitScore, targeting topStar (read by getTopStar), plus a uData
     * update on users/{uid}.
     */
    public static void submitStar(String uid, String uData, int avatarID, String avatarURL, String displayName, int flagID, String isVIP, int score) {

        // Get instance of Firestore and specify the location of the document.
        DocumentReference topStarDocRef = firestore.collection("topStar").document(uid);
        // Create a hashmap to store the data to be saved in Firestore.
        Map<String, Object> dataToUpdateTopStar = new HashMap<>();
        dataToUpdateTopStar.put("uid", uid);
        dataToUpdateTopStar.put("displayName", displayName);
        dataToUpdateTopStar.put("avatarURL", avatarURL);
        dataToUpdateTopStar.put("avatarID", avatarID);
        dataToUpdateTopStar.put("flagID", flagID);
        dataToUpdateTopStar.put("isVIP", isVIP);
        // Stored as an integer "score", the field getTopStar orders by.
        dataToUpdateTopStar.put("score", score);

        // Set the data in the document with the specified UID.
        topStarDocRef.set(dataToUpdateTopStar).addOnCompleteListener(new OnCompleteListener<>() {
            @Override
            public void onComplete(Task<Void> task) {
                // Optional: add code to handle success or failure here.
            }
        });

        // Get instance of Firestore and specify the location of the document.
        DocumentReference userDocRef = firestore.collection("users").document(uid);
        // Create a hashmap to store the data to be saved in Firestore.
        Map<String, Object> dataToUpdateUser = new HashMap<>();
        dataToUpdateUser.put("uData", uData);

        // Update the document with the specified UID.
        userDocRef.update(dataToUpdateUser).addOnCompleteListener(new OnCompleteListener<>() {
            @Override
            public void onComplete(Task<Void> task) {
                // Optional: add code to handle success or failure here.
            }
        });

    }

    /**
     * Updates only users/{uid}.uData and leaves the other fields alone. It fails silently if the
     * document does not exist.
     */
    public static void submitData(String uid, String uData) {
    
        // Get instance of Firestore and specify the location of the document.
        DocumentReference userDocRef = firestore.collection("users").document(uid);

        // Create a hashmap to store the data to be saved in Firestore.
        Map<String, Object> dataToUpdateUser = new HashMap<>();
        // The value is stored as given; a null uData writes a null field rather than removing it.
        dataToUpdateUser.put("uData", uData);

        // Update the document with the specified UID.
        userDocRef.update(dataToUpdateUser).addOnCompleteListener(new OnCompleteListener<>() {
            @Override
            public void onComplete(Task<Void> task) {
                // Optional: add code to handle success or failure here.
            }
        });
    }

    // Method to submit a score for a given song ID in Firestore.
    public static void submitScoreBySongId(String uid, int avatarID, String avatarURL, String displayName, int flagID, String isVIP, String songId, int score) {

        // Construct the collection name based on the given song ID.
        String collectionName = "topScore-" + songId;

        // Get instance of Firestore and specify the location of the document.
        DocumentReference songDocRef = firestore.collection(collectionName).document(uid);

        // Create a hashmap to store the data to be saved in Firestore.
        Map<String, Object> dataToUpdateSong = new HashMap<>();
        // The entry has the same fields as the global leaderboard entries, so getTopScoreBySongId
        // returns objects of the same shape.
        dataToUpdateSong.put("uid", uid);
        dataToUpdateSong.put("displayName", displayName);
        dataToUpdateSong.put("avatarURL", avatarURL);
        dataToUpdateSong.put("avatarID", avatarID);
        dataToUpdateSong.put("flagID", flagID);
        dataToUpdateSong.put("isVIP", isVIP);
        dataToUpdateSong.put("score", score);

        // Set the data in the document with the specified UID.
        songDocRef.set(dataToUpdateSong).addOnCompleteListener(new OnCompleteListener<>() {
            @Override
            public void onComplete(Task<Void> task) {
                // Optional: add code to handle success or failure here.
            }
        });
    }

    // Method to submit a score for every song ID in Firestore.
    public static void submitScoreBySongData(String uid, int avatarID, String avatarURL, String displayName, int flagID, String isVIP, String songsJson) {
        
        // Expects JSON shaped like {"songsData":{"12":{"score":340},"15":{"score":90}}}. That
        // example puts 340 into topScore-12/{uid} and 90 into topScore-15/{uid} within one batch,
        // which commits all writes or none. A parse error, a missing songsData or a missing score
        // throws before commit, so nothing is written.
        try {
            JSONObject rootObject = new JSONObject(songsJson);
            WriteBatch batch = firestore.batch();
        
            // Duyệt qua các đối tượng trong songsData
            JSONObject songsData = rootObject.getJSONObject("songsData");
            // Each key of songsData is taken as a song id. An empty songsData object leads to
            // committing an empty batch.
            Iterator<String> iterator = songsData.keys();
        
            while (iterator.hasNext()) {
                String songId = iterator.next();
                // Xây dựng tên collection và document ID
                String collectionName = "topScore-" + songId;
                // The full document path "topScore-<songId>/<uid>" is built by hand;
                // firestore.document expects a path with an even number of segments.
                String docPath = collectionName + "/" + uid;
                DocumentReference songDocRef = firestore.document(docPath);
                
                // Lấy điểm từ currentSong
                JSONObject currentSong = songsData.getJSONObject(songId);
                // getInt throws JSONException when "score" is missing or not numeric, which
                // abandons the whole batch.
                int score = currentSong.getInt("score");
                
                // Tạo dữ liệu cho document
                Map<String, Object> dataToUpdateSong = new HashMap<>();
                dataToUpdateSong.put("uid", uid);
                dataToUpdateSong.put("displayName", displayName);
                dataToUpdateSong.put("avatarURL", avatarURL);
                dataToUpdateSong.put("avatarID", avatarID);
                dataToUpdateSong.put("flagID", flagID);
                dataToUpdateSong.put("isVIP", isVIP);
                // Only "score" varies from song to song; the profile fields are the same for every
                // entry in the batch.
                dataToUpdateSong.put("score", score);

                // batch.set overwrites each song document completely, as in submitScoreBySongId.
                batch.set(songDocRef, dataToUpdateSong);
            }

            // Nothing reaches Firestore until commit; the listener is empty, so JavaScript never
            // learns the outcome.
            Task<Void> commitTask = batch.commit();
            commitTask.addOnCompleteListener(new OnCompleteListener<>() {
                @Override
                public void onComplete(Task<Void> task) {
                    // Optional: add code to handle success or failure here.
                }
            });
        } 
        catch (JSONException e) {
            // Malformed JSON is ignored.
        }
    }

    /**
     * Adds or replaces the countryFlag field on users/{uid}. Unlike the other submit methods, it
     * reports success or failure to JavaScript.
     */
    public static void submitCountryFlag(String uid, String countryFlag) {
    
        // Get instance of Firestore and specify the location of the document.
        DocumentReference userDocRef = firestore.collection("users").document(uid);
    
        // Create a hashmap to store the data to be saved in Firestore.
        Map<String, Object> dataToUpdateUser = new HashMap<>();
        dataToUpdateUser.put("countryFlag", countryFlag);
    
        // Update the document with the specified UID.
        userDocRef.update(dataToUpdateUser).addOnCompleteListener(new OnCompleteListener<>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    // Document updated successfully
                    mCocos2dxActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // Sent only after the write has completed successfully.
                            String sendString = "cc.find('FIREAuthentication').getComponent('FIREAuthentication').nativeCallUpdateCountryFlag();";
                            Cocos2dxJavascriptJavaBridge.evalString(sendString);
                        }
                    });
                } 
                else {
                    // Failed to update the document
                    mCocos2dxActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // Sent for any failed update, including a missing document.
                            String sendString = "cc.find('FIREAuthentication').getComponent('FIREAuthentication').nativeCallUpdateCountryFlagFail();";
                            Cocos2dxJavascriptJavaBridge.evalString(sendString);
                        }
                    });
                }
            }
        });
    }
    
    /**
     * Launches the Google account picker from the Cocos2d-x activity with RC_GOOGLE_SIGN_IN. The
     * result is expected to come back through onActivityResult, which calls handleSignInResult.
     */
    public static void googleSignIn() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // startActivityForResult sends the result to the onActivityResult of the activity that
        // launched it, which is mCocos2dxActivity here.
        mCocos2dxActivity.startActivityForResult(signInIntent, RC_GOOGLE_SIGN_IN);
    }

    // Result returned from launching the Intent from GoogleSignInClient
    public void handleSignInResult(Intent data) {

        // The task is already complete for a result Intent, so getResult below can be read at once
        // without a listener.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

        try {
            // Throws ApiException when the user cancels or sign-in fails, which leads to the catch
            // block and nativeCallGoogleSignInFail.
            GoogleSignInAccount account = task.getResult(ApiException.class); // Signed in successfully, show authenticated UI

            // The ID token comes from requestIdToken in the constructor; without it, getIdToken
            // would be null. The server auth code is passed as the credential's access token
            // argument.
            AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), account.getServerAuthCode());

            // Only this Firebase sign-in makes the user visible to checkSignIn; the Google account
            // alone does not.
            mAuth.signInWithCredential(credential).addOnCompleteListener(new OnCompleteListener<>() {
                @Override
                public void onComplete(Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        // Sign in success, update UI with the signed-in user's information
                        mCocos2dxActivity.runOnGLThread(new Runnable(){
                            @Override
                            public void run() {
                                // Only a success signal is sent, with no user fields; profile data
                                // comes from the Firestore flow that checkSignIn starts.
                                String sendString = "cc.find('FIREAuthentication').getComponent('FIREAuthentication').nativeCallGoogleSignInSuccess();";
                                Cocos2dxJavascriptJavaBridge.evalString(sendString);
                            }
                        });
                    } 
                    else {
                        // If sign in fails, display a message to the user.
                        Log.w("FirebaseAuth", "Sign in with Google credentials failed", task.getException());
                        // The Firebase error is logged; JavaScript gets the same fail call as for
                        // a Google-side failure.
                        mCocos2dxActivity.runOnGLThread(new Runnable(){
                            @Override
                            public void run() {
                                String sendString = "cc.find('FIREAuthentication').getComponent('FIREAuthentication').nativeCallGoogleSignInFail();";
                                Cocos2dxJavascriptJavaBridge.evalString(sendString);
                            }
                        });
                    }
                }
            });

        } 
        catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Log.e("FirebaseAuth", "signInResult:failed code=" + e.getStatusCode());
            // The status code is logged, but JavaScript gets only the generic fail call.
            mCocos2dxActivity.runOnGLThread(new Runnable(){
                @Override
                public void run() {
                    String sendString = "cc.find('FIREAuthentication').getComponent('FIREAuthentication').nativeCallGoogleSignInFail();";
                    Cocos2dxJavascriptJavaBridge.evalString(sendString);
                }
            });
        }
    }

    /**
     * Turns on Facebook SDK debug logging and makes a new callbackManager. It logs out any cached
     * Facebook token first, starts login with the public_profile permission, then registers the
     * callback that turns a success into a Firebase sign-in.
     */
    public static void facebookSignIn() {

        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);

        // A new manager on each call replaces the one onActivityResult uses, so only the latest
        // login attempt's callback gets the result.
        callbackManager = CallbackManager.Factory.create();

        // Check if the user is already logged in.
        if (AccessToken.getCurrentAccessToken() != null) {
            // If the user is already logged in, log them out.
            LoginManager.getInstance().logOut();
        }

        // Start the Facebook login with the public profile permission.
        LoginManager.getInstance().logInWithReadPermissions(mCocos2dxActivity, Arrays.asList("public_profile"));

        // Set the callback for when the Facebook login result is received.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d("Facebook", "Login successful");
                // Call the function to handle the Facebook access token.
                handleFacebookAccessToken(loginResult.getAccessToken());
            }       
            @Override
            public void onCancel() {
                // A cancelled login is reported to JavaScript the same way as an error.
                Log.d("Facebook", "Login cancelled");
                mCocos2dxActivity.runOnGLThread(new Runnable(){
                    @Override
                    public void run() {
                        String sendStringNoData = "cc.find('FIREAuthentication').getComponent('FIREAuthentication').nativeCallFacebookSignInFail();";
                        Cocos2dxJavascriptJavaBridge.evalString(sendStringNoData);
                    }
                });
            }
            @Override
            public void onError(FacebookException exception) {
                // The error message is logged only; JavaScript receives the generic fail call.
                Log.e("Facebook", "Login error: " + exception.getMessage());
                mCocos2dxActivity.runOnGLThread(new Runnable(){
                    @Override
                    public void run() {
                        String sendStringNoData = "cc.find('FIREAuthentication').getComponent('FIREAuthentication').nativeCallFacebookSignInFail();";
                        Cocos2dxJavascriptJavaBridge.evalString(sendStringNoData);
                    }
                });
            }       
        });
    }

    /**
     * Exchanges a Facebook access token for a Firebase credential and signs in to Firebase, then
     * sends a success or fail call to JavaScript.
     */
    private static void handleFacebookAccessToken(AccessToken token) {
        // Read the token string from the Facebook access token.
        if (token != null) {
            String id = token.getToken();
        }

        // Convert the Facebook access token to a Firebase authentication credential.
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());

        // Sign in to Firebase using the credential.
        mAuth.signInWithCredential(credential).addOnCompleteListener(mCocos2dxActivity, new OnCompleteListener<AuthResult>() {           
            // The listener is registered with mCocos2dxActivity, which scopes it to that activity
            // under the Tasks API, so it is removed when that activity stops.
            @Override
            public void onComplete(Task<AuthResult> task) {
                // Check if the sign-in was successful.
                if (task.isSuccessful()) {
                    Log.d("FirebaseAuth", "Sign in with Facebook credentials successful");
                    // Retrieve the current user's information from FirebaseAuth.
                    FirebaseUser user = mAuth.getCurrentUser();
                    // The name, email and photo are read into locals only. JavaScript receives
                    // just the success signal and gets the profile later through checkSignIn.
                    if (user != null) {
                        // The sign-in was successful.
                        String name = user.getDisplayName();
                        String email = user.getEmail();
                        String profilePicUrl = user.getPhotoUrl() != null ? user.getPhotoUrl().toString() : null;
                    }
                    mCocos2dxActivity.runOnGLThread(new Runnable(){
                        @Override
                        public void run() {
                            // Sent even when getCurrentUser returns null, because only
                            // task.isSuccessful decides the branch.
                            String sendString = "cc.find('FIREAuthentication').getComponent('FIREAuthentication').nativeCallFacebookSignInSuccess();";
                            Cocos2dxJavascriptJavaBridge.evalString(sendString);
                        }
                    });
                } 
                else {
                    // Log and handle the sign-in error.
                    Log.e("FirebaseAuth", "Sign in with Facebook credentials failed: " + task.getException());
                    // Only the fail signal reaches JavaScript; the exception is logged.
                    mCocos2dxActivity.runOnGLThread(new Runnable(){
                        @Override
                        public void run() {
                            String sendString = "cc.find('FIREAuthentication').getComponent('FIREAuthentication').nativeCallFacebookSignInFail();";
                            Cocos2dxJavascriptJavaBridge.evalString(sendString);
                        }
                    });
                }
            }
        });
    }
}
