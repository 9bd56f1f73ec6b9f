package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Item$$JsonObjectMapper extends JsonMapper<Item> {

  @Override
  public Item parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static Item _parse(JsonParser jsonParser) throws IOException {
    Item instance = new Item();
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

  public static void parseField(Item instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsString(null);
    } else if ("min_price".equals(fieldName)) {
      instance.minPrice = jsonParser.getValueAsInt();
    } else if ("pic".equals(fieldName)) {
      instance.pic = jsonParser.getValueAsString(null);
    } else if ("title".equals(fieldName)) {
      instance.title = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(Item object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(Item object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeStringField("id", object.id);
    jsonGenerator.writeNumberField("min_price", object.minPrice);
    jsonGenerator.writeStringField("pic", object.pic);
    jsonGenerator.writeStringField("title", object.title);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
