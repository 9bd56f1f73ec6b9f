package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class News$$JsonObjectMapper extends JsonMapper<News> {

  @Override
  public News parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static News _parse(JsonParser jsonParser) throws IOException {
    News instance = new News();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  public static void parseField(News instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsString(null);
    } else if ("image_url".equals(fieldName)) {
      instance.imageUrl = jsonParser.getValueAsString(null);
    } else if ("repeat_count".equals(fieldName)) {
      instance.repeatCount = jsonParser.getValueAsInt();
    } else if ("repeat_every".equals(fieldName)) {
      instance.repeatEvery = jsonParser.getValueAsInt();
    } else if ("showed".equals(fieldName)) {
      instance.showed = jsonParser.getValueAsBoolean();
    } else if ("showed_in_this_session".equals(fieldName)) {
      instance.showedInThisSession = jsonParser.getValueAsBoolean();
    } else if ("showed_times".equals(fieldName)) {
      instance.showedTimes = jsonParser.getValueAsInt();
    } else if ("start_count".equals(fieldName)) {
      instance.startCount = jsonParser.getValueAsInt();
    } else if ("text".equals(fieldName)) {
      instance.text = jsonParser.getValueAsString(null);
    } else if ("title".equals(fieldName)) {
      instance.title = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(News object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(News object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeStringField("id", object.id);
    jsonGenerator.writeStringField("image_url", object.imageUrl);
    jsonGenerator.writeNumberField("repeat_count", object.repeatCount);
    jsonGenerator.writeNumberField("repeat_every", object.repeatEvery);
    jsonGenerator.writeBooleanField("showed", object.showed);
    jsonGenerator.writeBooleanField("showed_in_this_session", object.showedInThisSession);
    jsonGenerator.writeNumberField("showed_times", object.showedTimes);
    jsonGenerator.writeNumberField("start_count", object.startCount);
    jsonGenerator.writeStringField("text", object.text);
    jsonGenerator.writeStringField("title", object.title);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
