/*
 * Starts third-party ad network SDKs once per process. It first checks consent and loads the
 * advertising ID. It then builds a mediation request URL from the screen size in dp and the
 * orientation, and sends it over HTTP. If the response is a mediation response, a fixed-rate timer
 * runs ADNWInitTask, which posts its work to a Handler. That work walks the response's configs and
 * initializes networks either one per tick or only the first eligible one, depending on the
 * resolved state.
 */
package jp.obnotia.vamp;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import jp.obnotia.vamp.mediation.adnw.RewardedAd;
import jp.obnotia.vamp.util.AdvertisingIdHelper;
import jp.obnotia.vamp.util.ErrorReporter;
import jp.obnotia.vamp.util.HttpRequest;
import jp.obnotia.vamp.util.NetworkType;

class VAMPInitAdnetManager extends VAMPManager {
  /**
   * Set before the consent check starts, so any later call returns at once, even if this attempt
   * stops early on failed requirements or a failed request.
   */
  private static boolean initialized = false;
  /**
   * Holds the result passed to onRequired. When the request URL is built, true is sent as DENIED
   * and false as UNKNOWN.
   */
  static boolean consentDenied = false;
  Timer timer = null;

  private VAMPInitAdnetManager(Activity activity) {
    super(activity, null);
  }

  static void initialize(Activity activity, String placementId) {
    // Defaults to AUTO state with a 20-second interval, which the clamp keeps at 20000 ms.
    initializeWithState(activity, placementId, VAMP.VAMPInitializeState.AUTO, 20);
  }

  static void initializeWithState(final Activity activity, final String placementId, final VAMP.VAMPInitializeState state, final int durationSeconds) {
    if (!initialized) {
      initialized = true;
      VAMPPrivacySettings.checkConsentRequired(new VAMPPrivacySettings.ConsentListener() {
        @Override
        public final void onRequired(boolean required) {
          VAMPInitAdnetManager.consentDenied = required;
          final VAMPInitAdnetManager manager = new VAMPInitAdnetManager(activity);
          manager.setLocationId(placementId);
          // Interval between initialization attempts, clamped to 4..60 seconds
          final long duration = Math.min(Math.max(4, durationSeconds), 60) * 1000L;
          // The clamp maps 2 seconds to 4000 ms, 20 seconds to 20000 ms and 90 seconds to 60000
          // ms. If the requirements check fails, nothing is sent, and because initialized is
          // already true, later calls will not retry.
          if (manager.checkRequirements(manager.activity, manager.locationId)) {
            AdvertisingIdHelper.load(manager.activity, new AdvertisingIdHelper.Callback() {
              @Override
              public final void onLoaded(AdvertisingIdClient.Info advertisingIdInfo) {
                String orientation = "";
                int width;
                int height;
                ErrorReporter.debug("Start requestAd. (state:" + state.toString() + ", duration:" + duration + "msec)");
                if (manager.activity != null) {
                  Resources resources = manager.activity.getResources();
                  DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                  // Converts pixels to dp, rounding to the nearest whole dp. For example, 1080 px
                  // at density 2.625 gives 411.43, plus 0.5 and truncated gives 411.
                  width = (int) ((displayMetrics.widthPixels / displayMetrics.density) + 0.5f);
                  height = (int) ((displayMetrics.heightPixels / displayMetrics.density) + 0.5f);
                  int orientationCode = resources.getConfiguration().orientation;
                  // Any other value leaves orientation empty.
                  if (orientationCode == Configuration.ORIENTATION_LANDSCAPE) {
                    orientation = "landscape";
                  } else if (orientationCode == Configuration.ORIENTATION_PORTRAIT) {
                    orientation = "portrait";
                  }
                } else {
                  // With no activity, the request reports a 0x0 screen and an empty orientation.
                  width = 0;
                  height = 0;
                }
                String requestUrl;
                try {
                  VAMPPrivacySettings.ConsentStatus status = consentDenied ? VAMPPrivacySettings.ConsentStatus.DENIED : VAMPPrivacySettings.ConsentStatus.UNKNOWN;
                  requestUrl = MediationConfig.buildRequestUrl(manager.activity, manager.locationId, null, null, true, status, width, height, orientation);
                } catch (Exception e) {
                  ErrorReporter.error("Failed to create request.", e);
                  // Any failure while building the URL ends the attempt with no request sent.
                  return;
                }
                new StringBuilder("requestAd() ").append(requestUrl);
                MediationConfig.execute(new HttpRequest(requestUrl, new HttpRequest.Callback() {
                  @Override
                  public final void onSuccess(int status, String responseData) {
                    ErrorReporter.debug("HTTP request succeeded.");
                    MediationResponse response = new MediationResponse(MediationConfig.parse(responseData));
                    // A non-mediation response and a NoAd response are only logged. Only a real
                    // mediation response starts the timer.
                    if (response.isNotMediation()) {
                      ErrorReporter.warn("Received response is not mediation. [PlacementId:" + manager.locationId + "]");
                    } else if (response.isNoAd()) {
                      ErrorReporter.debug("Received NoAd.");
                    } else {
                      // The manager's timer is passed through resetTimer before a new one is used.
                      // The first run fires with no delay, and later runs follow every duration
                      // ms.
                      manager.timer = MediationConfig.resetTimer(manager.timer);
                      manager.timer.scheduleAtFixedRate(new ADNWInitTask(manager.activity, response, state), 0L, duration);
                    }
                  }

                  @Override
                  public final void onError(Exception e, int trials, String message) {
                    // No retry is scheduled here, so a failed request leaves the SDKs
                    // uninitialized for the life of the process.
                    ErrorReporter.error("HTTP request failed.");
                  }

                  @Override
                  public final void onCancelled() {
                  }
                }), new String[0]);
              }
            });
          }
        }
      });
    }
  }

  /**
   * A timer task whose nextIndex survives between ticks, so later ticks resume where earlier ones
   * stopped. The activity is held weakly, so the task does not keep it alive.
   */
  static class ADNWInitTask extends TimerTask {
    private WeakReference<Activity> activityRef;
    private VAMP.VAMPInitializeState initializeState;
    private MediationResponse response;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this task, and each
     * tick's work runs on that thread rather than on the timer thread.
     */
    private Handler handler = new Handler();
    private int nextIndex = 0;

    ADNWInitTask(Activity activity, MediationResponse response, VAMP.VAMPInitializeState state) {
      this.activityRef = new WeakReference<>(activity);
      this.response = response;
      // The network type is checked only once, here. AUTO becomes ALL on Wi-Fi and WEIGHT
      // otherwise. WIFIONLY becomes ALL on Wi-Fi, and otherwise stays WIFIONLY so that the first
      // tick cancels the task.
      if (state == VAMP.VAMPInitializeState.AUTO) {
        if (!isWifi(activity)) {
          state = VAMP.VAMPInitializeState.WEIGHT;
        } else {
          state = VAMP.VAMPInitializeState.ALL;
        }
      } else if (state == VAMP.VAMPInitializeState.WIFIONLY && isWifi(activity)) {
        state = VAMP.VAMPInitializeState.ALL;
      }
      this.initializeState = state;
    }

    /**
     * Returns true only when an active network exists, is connected and has type WIFI. Offline and
     * any other network type both give false.
     */
    private static boolean isWifi(Activity activity) {
      NetworkType networkType;
      NetworkInfo activeNetworkInfo = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
      if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
        int type = activeNetworkInfo.getType();
        if (type == ConnectivityManager.TYPE_WIFI) {
          networkType = NetworkType.WIFI;
        } else {
          networkType = NetworkType.OTHER;
        }
      } else {
        networkType = NetworkType.OFFLINE;
      }
      return networkType == NetworkType.WIFI;
    }

    @Override
    public void run() {
      this.handler.post(new Runnable() {
        @Override
        public void run() {
          Activity activity = ADNWInitTask.this.activityRef.get();
          // A cleared weak reference or a missing response stops all future ticks.
          if (ADNWInitTask.this.response == null || activity == null) {
            ADNWInitTask.this.cancel();
          } else if (ADNWInitTask.this.initializeState == VAMP.VAMPInitializeState.WIFIONLY) {
            ErrorReporter.debug("[WIFIONLY] Canceled. Current network isn't Wi-Fi.");
            ADNWInitTask.this.cancel();
          } else {
            ArrayList<MediationConfig> configs = ADNWInitTask.this.response.getConfigs();
            // The list returned by getConfigs is sorted in place on every tick when in WEIGHT
            // mode.
            if (ADNWInitTask.this.initializeState == VAMP.VAMPInitializeState.WEIGHT) {
              // Highest weight first
              Collections.sort(configs, new Comparator<MediationConfig>() {
                @Override
                public int compare(MediationConfig first, MediationConfig second) {
                  if (first.getWeight() > second.getWeight()) {
                    return -1;
                  }
                  return 1;
                }
              });
            }
            // i and nextIndex start equal and both advance once per config skipped or used, so
            // configs.get(nextIndex) reads the i-th config.
            int i = ADNWInitTask.this.nextIndex;
            int size = configs.size();
            while (true) {
              if (i >= size) {
                break;
              }
              MediationConfig mediationConfig = configs.get(ADNWInitTask.this.nextIndex);
              ADNWInitTask.this.nextIndex++;
              RewardedAd rewardedAd;
              try {
                rewardedAd = new RewardedAd.Builder(ADNWInitTask.this.activityRef.get(), mediationConfig).build();
              } catch (RewardedAd.RewardedAdException e) {
                ErrorReporter.warn(e.getMessage());
                i++;
                continue;
              }
              if (rewardedAd.canInitialize()) {
                ErrorReporter.debug("Start to initialize " + rewardedAd.getNetworkName() + ".");
                rewardedAd.initialize();
                // In ALL mode, one network is initialized per tick. For example, with three
                // configs and 20000 ms, the ticks at 0, 20 and 40 seconds each initialize one
                // network, and the tick at 60 seconds finds the list exhausted and cancels. WEIGHT
                // mode stops after the first network it initializes.
                if (ADNWInitTask.this.initializeState != VAMP.VAMPInitializeState.ALL) {
                  ADNWInitTask.this.cancel();
                }
                return;
              }
              // An unsupported network is passed over in the same tick, so the next config is
              // tried at once.
              ErrorReporter.debug("Not supported to initialize " + rewardedAd.getNetworkName() + ".");
              i++;
            }
            // Reached when no remaining config could be initialized, including an empty list, so
            // the timer task ends.
            ADNWInitTask.this.cancel();
          }
        }
      });
    }
  }
}
