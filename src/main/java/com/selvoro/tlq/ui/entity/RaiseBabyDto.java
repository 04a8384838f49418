/*
 * Groups four content lists, for articles, audio, Q&A questions and recipes, into one plain holder
 * with getters and setters. Unlike the entities next to it, it is not Parcelable. Each list is
 * null until set and is shared by reference, not copied.
 */
package com.selvoro.tlq.ui.entity;

import java.util.List;

public class RaiseBabyDto {
  private List<ArticleInf> articleList; //文章清单
  private List<AudioInf> audioList;     //音频清单
  private List<QuestionInf> qaList;        //问答清单
  private List<RecipeInf> recipeList; //食谱清单

  public List<ArticleInf> getArticleList() {
    return articleList;
  }

  public void setArticleList(List<ArticleInf> articleList) {
    this.articleList = articleList;
  }

  public List<QuestionInf> getQaList() {
    return qaList;
  }

  public void setQaList(List<QuestionInf> qaList) {
    this.qaList = qaList;
  }

  public List<RecipeInf> getRecipeList() {
    return recipeList;
  }

  public void setRecipeList(List<RecipeInf> recipeList) {
    this.recipeList = recipeList;
  }

  public List<AudioInf> getAudioList() {
    return audioList;
  }

  public void setAudioList(List<AudioInf> audioList) {
    this.audioList = audioList;
  }
}
