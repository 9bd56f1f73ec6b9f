package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Info$$JsonObjectMapper extends JsonMapper<Info> {

  @Override
  public Info parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static Info _parse(JsonParser jsonParser) throws IOException {
    Info instance = new Info();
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

  public static void parseField(Info instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsString(null);
    } else if ("order".equals(fieldName)) {
      instance.order = jsonParser.getValueAsInt();
    } else if ("pic".equals(fieldName)) {
      instance.pic = jsonParser.getValueAsString(null);
    } else if ("restrictions".equals(fieldName)) {
      instance.restrictions = Restriction$$JsonObjectMapper._parse(jsonParser);
    } else if ("title".equals(fieldName)) {
      instance.title = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(Info object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(Info object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeStringField("id", object.id);
    jsonGenerator.writeNumberField("order", object.order);
    jsonGenerator.writeStringField("pic", object.pic);
    if (object.restrictions != null) {
      jsonGenerator.writeFieldName("restrictions");
      Restriction$$JsonObjectMapper._serialize(object.restrictions, jsonGenerator, true);
    }
    jsonGenerator.writeStringField("title", object.title);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
