/*
 * Handles incoming deep links: it reads the launching intent's URI and, when the scheme is "tlq"
 * and the host matches, maps the path to an article, recipe or question detail screen, passing the
 * id from the query string as an intent extra. finish() is called at the end of onCreate whether
 * or not a screen was started, so this activity does not stay on the back stack.
 */
package com.selvoro.tlq.ui.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.selvoro.tlq.ui.raisebaby.knowledge.ArticleDetailsActivity;
import com.selvoro.tlq.ui.raisebaby.qa.QuestionDetailActivity;
import com.selvoro.tlq.ui.raisebaby.recipe.RecipeDetailActivity;

public class SchemeHandleActivity extends AppCompatActivity {

	public SchemeHandleActivity() {
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Uri uri = getIntent().getData();
		if (uri != null) {
			String scheme = uri.getScheme();
			String host = uri.getHost();

			//验证
			if(scheme.equals("tlq") && host.equals("www.deeplink.example")){
				String urlPath = uri.getPath();
				// Paths are matched exactly; a trailing slash or any other path starts no screen.
				if (urlPath.equals("/articleDetails")) {
					String articleId = uri.getQueryParameter("aId");
					// A missing or empty id parameter skips navigation instead of opening a detail
					// screen without an id.
					if (!TextUtils.isEmpty(articleId)) {
						startActivity(new Intent(this, ArticleDetailsActivity.class)
								.putExtra("articleId", articleId));
					}
				} else if (urlPath.equals("/recipeDetails")) {
					String recipeId = uri.getQueryParameter("rId");
					if (!TextUtils.isEmpty(recipeId)) {
						startActivity(new Intent(this, RecipeDetailActivity.class)
								.putExtra("recipeId", recipeId));
					}
				} else if (urlPath.equals("/questionDetails")) {
					String questionId = uri.getQueryParameter("qId");
					if (!TextUtils.isEmpty(questionId)) {
						startActivity(new Intent(this, QuestionDetailActivity.class)
								.putExtra("questionId", questionId));
					}
				}
			}
		}
		finish();
	}
}
