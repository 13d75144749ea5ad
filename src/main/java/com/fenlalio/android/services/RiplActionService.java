/*
 * Handles notification action intents. onStartCommand reads an action name and a serialized
 * notification from the extras. For a like or a reply, it builds an engagement API URL from the
 * notification's externalId and socialNetworkPostId and sends it through an Ion client for the
 * current business. A Facebook comment callback then receives the JSON result. Any other action,
 * and any intent without extras, does nothing; the service asks for a sticky restart and offers no
 * binding.
 */
package com.fenlalio.android.services;

import android.app.RemoteInput;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.koushikdutta.ion.builder.Builders;
import app.publish.ApiClientFactory;
import app.ripl.helpers.AppHelpers;
import app.designs.SessionManager;
import app.social.NotificationData2;
import app.state.AppState;
import app.analytics.ApiUrlBuilder;

import com.koushikdutta.async.future.Future;

import social.facebook.FacebookCommentLikeCallback;
import social.facebook.FacebookCommentReplyCallback;

public class RiplActionService extends Service {

		public static final int DEFAULT_FLAGS = 0;

		@Override
		public final int onStartCommand(Intent intent, int flags, int startId) {

			// A sticky restart can deliver a null intent
			Bundle extras = intent != null ? intent.getExtras() : null;

			// Both stay null when there are no extras, so neither branch below runs.
			String action = null;
			NotificationData2 notification = null;
			if (extras != null) {

				// Reading data back
				action = extras.getString("com.fenlalio.android.action");
				notification = (NotificationData2) extras.getSerializable("com.fenlalio.android.notification_model");

				// The like action matches the full "com.fenlalio.android.action_like" string, but the
				// reply action matches the bare "action_reply" string.
				if ("com.fenlalio.android.action_like".equals(action)) {
					String interactionid = notification.data.get("externalId");
					String socialnetworkpostid = notification.data.get("socialNetworkPostId");



					String likeUrl = String.format("%s://%s/engagements/react_to_interaction.json?%s=%s&%s=%s&%s=%s&%s&%s",

							"https",
							AppHelpers.isStaging() ? "api-stg.app.example" : "api.app.example",
							"interaction_id", notification.data.get("externalId"),
							"reaction_type","LIKE",
							"social_network_post_id", notification.data.get("socialNetworkPostId"),
							ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness),
							ApiUrlBuilder.commonQueryParams());

					Builders.Any.B api = ApiClientFactory.createClientWithExtras(AppState.instance.appContext,
							SessionManager.getInstance().currentBusiness).load(likeUrl);
					// The request runs asynchronously: onStartCommand returns at once, and the
					// callback gets the JSON result or the error later.
					Future like = api.asJsonObject();

					FacebookCommentLikeCallback likeCallback = new FacebookCommentLikeCallback(notification);

					like.setCallback(likeCallback);


				} else if ("action_reply".equals(action)) {

					// The typed text comes from the notification's inline reply field and has to
					// be read under the same key, reply, that the reply action registered.
					String replyMsg = RemoteInput.getResultsFromIntent(intent)
							.getString("reply");

					String defaultUrlHost = AppHelpers.isStaging() ? "api-stg.app.example" : "api.app.example";
					String interactionId = notification.data.get("externalId");
					String commentId = notification.data.get("socialNetworkPostId");
					// Only the reply text goes through urlEncode, because it is free user text
					// that may hold spaces or ampersands; the two ids are inserted unchanged.
					String replyUrl = String.format("%s://%s/engagements/reply_to_interaction.json?%s=%s&%s=%s&%s=%s&%s&%s",
							"https",
							defaultUrlHost,
							"interaction_id", interactionId,
									"reply_message", ApiUrlBuilder.urlEncode(replyMsg),"social_network_post_id", commentId,
							ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness),
							ApiUrlBuilder.commonQueryParams());

					Builders.Any.B api = ApiClientFactory.createClientWithExtras(AppState.instance.appContext,
							SessionManager.getInstance().currentBusiness).load(replyUrl);

					Future reply = api.asJsonObject();

					FacebookCommentReplyCallback replyCallback = new FacebookCommentReplyCallback(notification);
					reply.setCallback(replyCallback);

				}

			}

			// If we get killed after returning from here, restart
			return START_STICKY;
		}

		@Override
		public final IBinder onBind(Intent intent) {
			// We don't provide binding, so return null
			return null;
		}

}
