package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class GroupModifier$$JsonObjectMapper extends JsonMapper<GroupModifier> {

  @Override
  public GroupModifier parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static GroupModifier _parse(JsonParser jsonParser) throws IOException {
    GroupModifier instance = new GroupModifier();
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

  public static void parseField(GroupModifier instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("choice".equals(fieldName)) {
      instance.choice = jsonParser.getValueAsString(null);
    } else if ("choices".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<Choice> collection1 = new ArrayList<Choice>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Choice value1 = Choice$$JsonObjectMapper._parse(jsonParser);
          if (value1 != null) {
            collection1.add(value1);
          }
        }
        instance.choices = collection1;
      } else {
        instance.choices = null;
      }
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsString(null);
    } else if ("modifier_id".equals(fieldName)) {
      instance.modifierId = jsonParser.getValueAsString(null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    } else if ("required".equals(fieldName)) {
      instance.required = jsonParser.getValueAsBoolean();
    } else if ("selected_choice".equals(fieldName)) {
      instance.selectedChoice = jsonParser.getValueAsInt();
    } else if ("title".equals(fieldName)) {
      instance.title = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(GroupModifier object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(GroupModifier object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeStringField("choice", object.choice);
    if (object.choices != null) {
      jsonGenerator.writeFieldName("choices");
      jsonGenerator.writeStartArray();
      for (Choice element : object.choices) {
        if (element != null) {
          Choice$$JsonObjectMapper._serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeStringField("id", object.id);
    jsonGenerator.writeStringField("modifier_id", object.modifierId);
    jsonGenerator.writeStringField("name", object.name);
    jsonGenerator.writeBooleanField("required", object.required);
    jsonGenerator.writeNumberField("selected_choice", object.selectedChoice);
    jsonGenerator.writeStringField("title", object.title);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
