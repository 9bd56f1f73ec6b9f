package com.jalrafen.coffee_automatization.model.module.type11_12_13;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class AdditionalOrderFields$$JsonObjectMapper extends JsonMapper<AdditionalOrderFields> {

  @Override
  public AdditionalOrderFields parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static AdditionalOrderFields _parse(JsonParser jsonParser) throws IOException {
    AdditionalOrderFields instance = new AdditionalOrderFields();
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

  public static void parseField(AdditionalOrderFields instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("groups".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<Group> collection1 = new ArrayList<Group>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Group value1 = Group$$JsonObjectMapper._parse(jsonParser);
          if (value1 != null) {
            collection1.add(value1);
          }
        }
        instance.groups = collection1;
      } else {
        instance.groups = null;
      }
    }
  }

  @Override
  public void serialize(AdditionalOrderFields object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(AdditionalOrderFields object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.groups != null) {
      jsonGenerator.writeFieldName("groups");
      jsonGenerator.writeStartArray();
      for (Group element : object.groups) {
        if (element != null) {
          Group$$JsonObjectMapper._serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
