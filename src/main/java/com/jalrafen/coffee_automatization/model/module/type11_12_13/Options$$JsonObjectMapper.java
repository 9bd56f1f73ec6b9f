package com.jalrafen.coffee_automatization.model.module.type11_12_13;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Options$$JsonObjectMapper extends JsonMapper<Options> {

  @Override
  public Options parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static Options _parse(JsonParser jsonParser) throws IOException {
    Options instance = new Options();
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

  public static void parseField(Options instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("default_variant".equals(fieldName)) {
      instance.defaultVariant = jsonParser.getValueAsInt();
    } else if ("max_date".equals(fieldName)) {
      instance.maxDate = jsonParser.getValueAsString(null);
    } else if ("variants".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<String> collection1 = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          String value1 = jsonParser.getValueAsString(null);
          if (value1 != null) {
            collection1.add(value1);
          }
        }
        instance.variants = collection1;
      } else {
        instance.variants = null;
      }
    }
  }

  @Override
  public void serialize(Options object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(Options object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("default_variant", object.defaultVariant);
    jsonGenerator.writeStringField("max_date", object.maxDate);
    if (object.variants != null) {
      jsonGenerator.writeFieldName("variants");
      jsonGenerator.writeStartArray();
      for (String element : object.variants) {
        jsonGenerator.writeString(element);
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
