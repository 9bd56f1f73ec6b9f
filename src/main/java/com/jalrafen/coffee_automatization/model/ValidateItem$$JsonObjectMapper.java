package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ValidateItem$$JsonObjectMapper extends JsonMapper<ValidateItem> {

  @Override
  public ValidateItem parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static ValidateItem _parse(JsonParser jsonParser) throws IOException {
    ValidateItem instance = new ValidateItem();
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

  public static void parseField(ValidateItem instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("errors".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<String> collection1 = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          String value1 = jsonParser.getValueAsString(null);
          if (value1 != null) {
            collection1.add(value1);
          }
        }
        instance.errors = collection1;
      } else {
        instance.errors = null;
      }
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsString(null);
    } else if ("substitutes".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<Substitute> collection2 = new ArrayList<Substitute>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Substitute value2 = Substitute$$JsonObjectMapper._parse(jsonParser);
          if (value2 != null) {
            collection2.add(value2);
          }
        }
        instance.substitutes = collection2;
      } else {
        instance.substitutes = null;
      }
    }
  }

  @Override
  public void serialize(ValidateItem object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(ValidateItem object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.errors != null) {
      jsonGenerator.writeFieldName("errors");
      jsonGenerator.writeStartArray();
      for (String element : object.errors) {
        jsonGenerator.writeString(element);
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeStringField("id", object.id);
    if (object.substitutes != null) {
      jsonGenerator.writeFieldName("substitutes");
      jsonGenerator.writeStartArray();
      for (Substitute element : object.substitutes) {
        if (element != null) {
          Substitute$$JsonObjectMapper._serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
