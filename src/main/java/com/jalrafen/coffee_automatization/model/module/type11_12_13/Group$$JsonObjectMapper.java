package com.jalrafen.coffee_automatization.model.module.type11_12_13;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Group$$JsonObjectMapper extends JsonMapper<Group> {

  @Override
  public Group parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static Group _parse(JsonParser jsonParser) throws IOException {
    Group instance = new Group();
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

  public static void parseField(Group instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("fields".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<Field> collection1 = new ArrayList<Field>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Field value1 = Field$$JsonObjectMapper._parse(jsonParser);
          if (value1 != null) {
            collection1.add(value1);
          }
        }
        instance.fields = collection1;
      } else {
        instance.fields = null;
      }
    } else if ("group_field".equals(fieldName)) {
      instance.groupField = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(Group object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(Group object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.fields != null) {
      jsonGenerator.writeFieldName("fields");
      jsonGenerator.writeStartArray();
      for (Field element : object.fields) {
        if (element != null) {
          Field$$JsonObjectMapper._serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeStringField("group_field", object.groupField);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
